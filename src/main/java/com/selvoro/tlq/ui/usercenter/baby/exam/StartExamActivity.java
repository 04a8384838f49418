/*
 * Runs a one-sitting quiz for one baby: it fetches the quiz items for the baby's birthday and
 * turns each item into a page of a ViewFlipper, followed by a closing page. Each answer records a
 * score of 100, 50 or 0, moves the flipper forward and increments counter. When counter reaches
 * totalExamItemCnt, the collected results are serialized to a JSON array and posted together with
 * the baby id and the incoming action extra. The same two counters decide whether leaving the
 * screen asks for confirmation first.
 */
package com.selvoro.tlq.ui.usercenter.baby.exam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.githang.statusbar.StatusBarCompat;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.BabyExamResult;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.ExamItemInf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测评
 */
public class StartExamActivity extends YMBaseActivity {

    private Button bBackward;
    private TextView tvTitle;
    private ViewFlipper viewFlipper;

    /**
     * Parcelable extra "baby"; initViews reads it without a null check, so the launching intent
     * must carry it.
     */
    private BabyInf baby;
    private String babyId;
    private String babyNick;
    private String babyBirthday;

    /**
     * Sent unchanged with the save request; the new-exam button relaunches this screen with it set
     * to "update".
     */
    private String action;

    /**
     * Set from the size of the server list; it stays 0 until a non-empty list arrives, so until
     * then back leaves without a prompt.
     */
    private int totalExamItemCnt = 0; //总的测评题
    /**
     * Number of items answered so far; because each answer flips exactly one page, it also indexes
     * the page being shown.
     */
    private int counter = 0;
    /**
     * Reassigned for every inflated page, so after loading it refers to the closing page's bar;
     * each page keeps its own bar and value.
     */
    private ProgressBar pbBabyExam;

    /**
     * Created when the item list arrives; entries are appended in answer order, which becomes the
     * order of the JSON sent on save.
     */
    private List<BabyExamResult> babyExamResultList; //测评结果

    /**
     * Next value given to an item page's bar; it is post-incremented so pages show 0, 1, ...
     * total-1, and it is never reset.
     */
    private int progress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorAccent));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_start_exam;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        baby = getIntent().getParcelableExtra("baby");
        action = getIntent().getStringExtra("action");

        babyId = baby.getBabyId();
        babyNick = baby.getBabyNick();
        babyBirthday = baby.getBabyBirthday();

        // Without an id or birthday, no views are bound and nothing is requested, so the screen
        // stays on its bare layout.
        if (TextUtils.isEmpty(babyId) || TextUtils.isEmpty(babyBirthday)) {
            return;
        }

        bBackward = (Button) findViewById(R.id.btn_backward);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);

        tvTitle.setText(babyNick);

        // Routes the toolbar button through onBackPressed so it gets the same unfinished-quiz
        // check as the system back key.
        bBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //获取基础信息
        initData();
    }

    /**
     * 获取基础信息
     */
    private void initData() {
        // Handler() binds to the calling thread's looper; posting defers the request until
        // initViews and the current message have finished.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                getExamItemListByBaby();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Example: with 5 items and 3 answered, 3 < 5, so a dialog asks first; with 0 items
        // loaded, 0 < 0 is false and the screen closes at once.
        if (counter < totalExamItemCnt) {
            new AlertDialog.Builder(this)
                    .setMessage(babyNick + "本次测评还没有完成，要退出吗？")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Calls the superclass directly, because calling this.onBackPressed
                            // would re-enter the check and show the dialog again.
                            StartExamActivity.super.onBackPressed();
                        }
                    }).setNegativeButton("继续测评", null).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 根据baby年龄获得测评项目列表
     */
    private void getExamItemListByBaby() {
        HashMap<String, String> params = new HashMap<>();
        params.put("babyBirthday", babyBirthday);
        KLog.d("params", params);

        HttpManager.getInstance().post("https://api.example-service.example/tlq-app/1_0/tlq/getExamItemListByBabyBirthday.do", params, new SimpleCallBack<List<ExamItemInf>>(this) {
            @Override
            public void onResponse(List<ExamItemInf> data) {
                // A null or empty list leaves the flipper empty and totalExamItemCnt at 0, so no
                // answer path can reach saveData.
                if (data != null && !data.isEmpty()) {

                    totalExamItemCnt = data.size();
                    babyExamResultList = new ArrayList<>();

                    for (int index = 0; index < totalExamItemCnt; index++) {
                        final ExamItemInf examItemInf = data.get(index);

                        // One result object per item, captured by that page's three buttons; its
                        // score is filled in only when one of them is clicked.
                        final BabyExamResult babyExamResult = new BabyExamResult();
                        babyExamResult.setBabyId(babyId);
                        babyExamResult.setExamItemId(examItemInf.getExamItemId());

                        View view = LayoutInflater.from(StartExamActivity.this).inflate(R.layout.flipper_exam_item, null);

                        TextView tvExamItemName = (TextView) view.findViewById(R.id.tv_exam_item_name);
                        TextView tvExamItemContent = (TextView) view.findViewById(R.id.tv_exam_item_content);
                        pbBabyExam = (ProgressBar) view.findViewById(R.id.pb_baby_exam);

                        TextView tvBtnYes = (TextView) view.findViewById(R.id.tv_btn_yes);
                        TextView tvBtnNo = (TextView) view.findViewById(R.id.tv_btn_no);
                        TextView tvBtnNotSure = (TextView) view.findViewById(R.id.tv_btn_not_sure);

                        // Captions from the server replace the layout's default button text only
                        // when they are non-empty.
                        if (!TextUtils.isEmpty(examItemInf.getTitleYes())) {
                            tvBtnYes.setText(examItemInf.getTitleYes());
                        }
                        if (!TextUtils.isEmpty(examItemInf.getTitleNo())) {
                            tvBtnNo.setText(examItemInf.getTitleNo());
                        }
                        if (!TextUtils.isEmpty(examItemInf.getTitleNotSure())) {
                            tvBtnNotSure.setText(examItemInf.getTitleNotSure());
                        }

                        tvExamItemName.setText(examItemInf.getExamItemName());
                        tvExamItemContent.setText(examItemInf.getExamItemContent());
                        pbBabyExam.setMax(totalExamItemCnt);
                        // Example with 3 items: the pages get progress 0, 1 and 2 against a max of
                        // 3, and the closing page shows 3.
                        pbBabyExam.setProgress(progress++);
                        pbBabyExam.setVisibility(View.VISIBLE);

                        tvBtnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                babyExamResult.setExamItemScore(100);
                                babyExamResultList.add(babyExamResult);
                                // Before the increment, counter is total-1 on the last item, so
                                // this flip reveals the closing page added after the loop. Example
                                // with 3 items: the third answer moves counter from 2 to 3, shows
                                // the end page, and 3 == 3 triggers saveData once.
                                if (counter < totalExamItemCnt)
                                    viewFlipper.showNext();
                                counter++;

                                //保存测评数据
                                if (counter == totalExamItemCnt) {
                                    //保存数据
                                    saveData();
                                }
                            }
                        });

                        tvBtnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same flow as the yes button, with a score of 0.
                                babyExamResult.setExamItemScore(0);
                                babyExamResultList.add(babyExamResult);
                                if (counter < totalExamItemCnt)
                                    viewFlipper.showNext();
                                counter++;

                                //保存测评数据
                                if (counter == totalExamItemCnt)
                                    saveData();
                            }
                        });

                        tvBtnNotSure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same flow, with the midpoint score of 50.
                                babyExamResult.setExamItemScore(50);
                                babyExamResultList.add(babyExamResult);
                                if (counter < totalExamItemCnt)
                                    viewFlipper.showNext();
                                counter++;

                                //保存测评数据
                                if (counter == totalExamItemCnt)
                                    saveData();
                            }
                        });

                        viewFlipper.addView(view);
                    }

                    // The closing page is appended after all the items, so it is the page reached
                    // by the last answer.
                    View view = LayoutInflater.from(StartExamActivity.this).inflate(R.layout.flipper_exam_end_view, null);

                    TextView tvBtnConclusion = (TextView) view.findViewById(R.id.tv_btn_conclusion);
                    TextView tvBtnNewExam = (TextView) view.findViewById(R.id.tv_btn_new_exam);

                    pbBabyExam = (ProgressBar) view.findViewById(R.id.pb_baby_exam);
                    pbBabyExam.setMax(totalExamItemCnt);
                    pbBabyExam.setProgress(totalExamItemCnt);
                    pbBabyExam.setVisibility(View.VISIBLE);

                    tvBtnConclusion.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Returns RESULT_OK to the caller before closing; the new-exam button
                            // closes without setting a result.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });

                    tvBtnNewExam.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            // Restarts this screen with the same intent, keeping the baby extra
                            // but replacing action with "update".
                            startActivity(getIntent().putExtra("action", "update"));
                        }
                    });

                    viewFlipper.addView(view);
                }
            }
        });
    }

    private void saveData() {
        // Posts the save so that it runs after the click handler returns rather than inside it.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                saveBabyExamResult();
            }
        });
    }

    /**
     * Builds a JSON array with one object per result holding babyId, examItemId and examItemScore,
     * in list order; for example, a single yes answer gives one object whose examItemScore is 100.
     */
    private String getExamResultString(List<BabyExamResult> examResultList) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        for (BabyExamResult examResult : examResultList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("babyId", examResult.getBabyId());
            jsonObject.put("examItemId", examResult.getExamItemId());
            jsonObject.put("examItemScore", examResult.getExamItemScore());
            jsonArray.put(jsonObject);
        }

        return jsonArray.toString();
    }

    private void saveBabyExamResult() {
        String babyExamResultListJsonStr = null;
        HashMap<String, String> params = new HashMap<>();
        try {
            // Serialization runs before any parameter is set; if it throws JSONException, the
            // catch only logs it and no save request is made.
            babyExamResultListJsonStr = getExamResultString(babyExamResultList);

            params.put("babyId", babyId);
            params.put("babyExamResultListJsonStr", babyExamResultListJsonStr);

            params.put("action", action);
            KLog.d("params", params);

            // Passes the loading_save string resource to the callback; the Boolean response is
            // ignored, so the screen does not change after saving.
            HttpManager.getInstance().post("https://api.example-service.example/tlq-app/1_0/tlq/saveBabyExamResult.do", params, new SimpleCallBack<Boolean>(this, getResources().getString(R.string.loading_save)) {
                @Override
                public void onResponse(Boolean result) {
                    //do nothing
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
