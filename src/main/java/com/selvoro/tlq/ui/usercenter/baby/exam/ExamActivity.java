/*
 * Shows a baby's developmental assessment screen once BabyBaseActivity has found the baby.
 * createUIOnBabyFound binds the views, wires the start button and calls initData, which posts a
 * request for the baby's exam result. The response puts the screen into one of three states: no
 * assessment standard yet for this age, an existing report with a re-test button, or a start
 * prompt with optional same-age statistics. Both buttons open StartExamActivity with the baby and
 * an action of "create" or "update". A successful result for the matching request code runs
 * initData again, so the page reloads.
 */
package com.selvoro.tlq.ui.usercenter.baby.exam;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoro.tlq.global.RequestCode;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.entity.BabyExamDto;
import com.selvoro.tlq.ui.entity.BabyStatisticDto;
import com.selvoro.tlq.ui.entity.ExamStatisticResult;
import com.selvoro.tlq.ui.usercenter.baby.BabyBaseActivity;
import com.selvoro.tlq.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

public class ExamActivity extends BabyBaseActivity {
    private TextView tvNoExam;
    private LinearLayout llStartExamContainer;
    private TextView tvBabyInf;
    private TextView tvStartButtonLabel;
    private LinearLayout llStatisticResultContainer;
    private TextView tvBtnStartExam;
    private TextView tvResultTitle;
    private TextView tvStatisticSummary;
    private RecyclerView recyclerView;
    private TextView tvBtnReExam;
    private RecyclerView recyclerStatistic;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_exam;
    }

    /**
     * 找到宝宝后，创建UI时执行此方法
     */
    @Override
    protected void createUIOnBabyFound() {
        tvNoExam = findViewById(R.id.tv_no_exam);
        llStartExamContainer = findViewById(R.id.ll_start_examp_container);
        tvBabyInf = findViewById(R.id.tv_baby_inf);
        recyclerStatistic = findViewById(R.id.recycler_statistic);
        tvStartButtonLabel = findViewById(R.id.tv_start_button_label);
        llStatisticResultContainer = findViewById(R.id.ll_statistic_result_container);
        tvBtnStartExam = findViewById(R.id.tv_btn_start_exam);
        tvResultTitle = findViewById(R.id.tv_result_title);
        tvStatisticSummary = findViewById(R.id.tv_statistic_summary);
        recyclerView = findViewById(R.id.recycler);
        tvBtnReExam = findViewById(R.id.tv_btn_re_exam);

        tvBtnStartExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the baby and action "create" so the next screen starts a new assessment;
                // the request code is what onActivityResult checks on return.
                startActivityForResult(new Intent(ExamActivity.this, StartExamActivity.class)
                        .putExtra("baby", baby)
                        .putExtra("action", "create"), 774);
            }
        });

        initData();
    }

    private void initData() {
        // Posting to a Handler runs the request after the current message on this thread's looper
        // has finished, not inside the calling method. onActivityResult reuses the same path to
        // reload.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                getBabyExamInf();
            }
        });
    }

    private void getBabyExamInf() {
        // Birthday and nickname are captured as final locals so the callback can use them after
        // the network call returns.
        final HashMap<String, String> params = new HashMap<>();
        // 宝宝出生日期
        final String babyBirthday = baby.getBabyBirthday();
        // 宝宝昵称
        final String babyNick = baby.getBabyNick();

        // The server gets the baby id and birthday as strings, which it uses to pick assessment
        // items suitable for this age.
        params.put("babyId", baby.getBabyId());
        params.put("babyBirthday", babyBirthday);

        KLog.d("params", params);

        HttpManager
                .getInstance()
                .post("https://api.babyapp.example/tlq-app/1_0/tlq/getBabyExamResult.do", params, new SimpleCallBack<BabyExamDto>(this) {
                    @Override
                    public void onResponse(BabyExamDto babyExamDtoInf) {
                        // 0 means no assessment standard fits this baby yet, and a positive count
                        // means there are items. A negative count matches neither branch, so every
                        // view keeps its current visibility.
                        int cntExamItemForBaby = babyExamDtoInf.getCntExamItemForBaby();
                        // cntExamItemForBaby: 0 没有适合的测评标准
                        if (cntExamItemForBaby == 0) {
                            // The message names the baby by nickname and hides both the start and
                            // result containers.
                            tvNoExam.setText("还没有适合" + babyNick + "的测评标准，等宝宝长大一些再来测评吧！");
                            tvNoExam.setVisibility(View.VISIBLE);
                            llStartExamContainer.setVisibility(View.GONE);
                            llStatisticResultContainer.setVisibility(View.GONE);
                        } else if (cntExamItemForBaby > 0) {
                            // cntExamItemForBaby: 大于0 有对应的测试项目
                            ExamActivity.this.tvNoExam.setVisibility(View.GONE);
                            // 是否存在测评完成后的显示报告
                            List<BabyStatisticDto> babyStatisticDtoList = babyExamDtoInf.getBabyStatisticDtoList();
                            // 显示测评完成后的报告
                            if (null != babyStatisticDtoList && !babyStatisticDtoList.isEmpty()) {
                                ExamActivity.this.llStartExamContainer.setVisibility(View.GONE);
                                ExamActivity.this.llStatisticResultContainer.setVisibility(View.VISIBLE);
                                // The title puts the summary's statistic date into the fixed text
                                // through %s, and the summary evaluation fills the text below it.
                                ExamActivity.this.tvResultTitle.setText(String.format("发育评估（测评日期：%s）", babyExamDtoInf.getBabyStatisticSummary().getStatisticDate()));
                                ExamActivity.this.tvStatisticSummary.setText(babyExamDtoInf.getBabyStatisticSummary().getEvaluation());

                                LinearLayoutManager layoutManager = new LinearLayoutManager(ExamActivity.this);
                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                ExamActivity.this.recyclerView.setLayoutManager(layoutManager);
                                BabyStatisticResultRecyclerAdapter recyclerStatisticResultAdapter = new BabyStatisticResultRecyclerAdapter(ExamActivity.this, babyStatisticDtoList);
                                ExamActivity.this.recyclerView.setAdapter(recyclerStatisticResultAdapter);

                                // The re-test button is wired only in the report state. It passes
                                // action "update", so the next screen edits the existing
                                // assessment rather than creating one.
                                tvBtnReExam.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ExamActivity.this.startActivityForResult(new Intent(ExamActivity.this, StartExamActivity.class)
                                                .putExtra("baby", baby)
                                                .putExtra("action", "update"), 774);
                                    }
                                });
                            }
                            // 显示测评项目
                            else {
                                // No report yet, so the start container is shown; the same-age
                                // statistics decide what appears inside it.
                                ExamActivity.this.llStatisticResultContainer.setVisibility(View.GONE);
                                ExamActivity.this.llStartExamContainer.setVisibility(View.VISIBLE);
                                List<ExamStatisticResult> examStatisticResultList = babyExamDtoInf.getExamStatisticResultList();

                                // An empty age string or "未满月" (under one month) leaves out the
                                // age sentence in both sub-branches below.
                                String ageYearStr = CommonUtils.getAgeYearStrByBirthday(babyBirthday);
                                if (null != examStatisticResultList && !examStatisticResultList.isEmpty()) {
                                    // 年龄为空或未满月
                                    if (TextUtils.isEmpty(ageYearStr) || "未满月".equals(ageYearStr)) {
                                        tvBabyInf.setText("");
                                    }
                                    // 其他年龄
                                    else {
                                        // With a usable age, the intro names the baby and its age
                                        // before the same-age statistics list.
                                        tvBabyInf.setText(babyNick + "已经" + ageYearStr + "了，我们的数据显示同年龄段的宝宝中：");
                                    }
                                    tvStartButtonLabel.setText(babyNick + "有什么新的变化呢？赶紧测评一下吧！");

                                    LinearLayoutManager layoutManager = new LinearLayoutManager(ExamActivity.this);
                                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                    // The statistics use their own RecyclerView, separate from the
                                    // report list bound in the other branch.
                                    recyclerStatistic.setLayoutManager(layoutManager);
                                    StatisticRecyclerAdapter recyclerStatisticAdapter = new StatisticRecyclerAdapter(ExamActivity.this, examStatisticResultList);
                                    recyclerStatistic.setAdapter(recyclerStatisticAdapter);
                                }
                                // 没有同龄宝宝的统计数据
                                else {
                                    // Without same-age statistics, the intro and its list are
                                    // hidden, and the age, when known, moves into the start prompt
                                    // itself.
                                    tvBabyInf.setVisibility(View.GONE);
                                    recyclerStatistic.setVisibility(View.GONE);
                                    tvStartButtonLabel.setText(TextUtils.isEmpty(ageYearStr) || "未满月".equals(ageYearStr)
                                            ? babyNick + "有什么新的变化呢？赶紧测评一下吧！"
                                            : babyNick + "已经" + ageYearStr + "了，有什么新的变化呢？赶紧测评一下吧！");
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the OK result and the request code must match; a cancelled assessment, or any other
        // request, leaves the page as it is.
        if (resultCode == RESULT_OK && requestCode == RequestCode.BABY_START_EXAM) {
            initData();
        }
    }
}
