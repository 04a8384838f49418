/*
 * Shows one question in a header above a paged list of its answers, and routes the follow, answer,
 * like and comment actions through a login check. initViews reads the questionId extra, builds the
 * list and the header, and then fires two independent requests. One is getQuestionDetail, whose
 * QuestionDetailCallBack fills the header and stores questionInf; the other loads the first page
 * of answers. An action that needs a login starts LoginActivity for a result and parks its target
 * in the saved fields, and onActivityResult replays it when login returns RESULT_OK. Refresh and
 * load-more share currentPageNo, which sets the start offset of each ten-item page.
 */
package com.selvoro.tlq.ui.raisebaby.qa;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvoro.tlq.global.RequestCode;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.MediaContainerView;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.common.CommentActivity;
import com.selvoro.tlq.ui.entity.AnswerInf;
import com.selvoro.tlq.ui.entity.QuestionInf;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionDetailActivity extends YMBaseActivity {
    /**
     * The header views are package-private so that QuestionDetailCallBack and its listeners can
     * fill them once the detail response arrives.
     */
    ImageView ivQuestionUsrHeadImg;
    LinearLayout llQuestionUsr;
    TextView tvQuestionUsrNick;
    Button bFollowQuestion;
    Button bAddAnswer;
    TextView tvQuestionContent, tvAnswerCnt;
    protected MediaContainerView mediaContainerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Zero-based page index; page n requests answers starting at offset n times 10.
     */
    private int currentPageNo = 0;
    private RecyclerView recyclerView;
    private AnswerListRecyclerAdapter recyclerAdapter;
    /**
     * Holds only the most recent page returned, while the adapter keeps the accumulated rows.
     */
    private List<AnswerInf> dataList;
    /**
     * Stays null until the detail request succeeds. QuestionDetailCallBack sets it, and it is read
     * when AddAnswerActivity is started.
     */
    QuestionInf questionInf;
    private String questionId;

    /**
     * The like or comment target is remembered here while the user logs in, then replayed and
     * cleared in onActivityResult.
     */
    private AnswerInf savedAnswer;
    private TextView savedTvAnswerCnt;
    /**
     * The like count that was shown before the pending like, used to compute the new count after
     * login.
     */
    private int savedLikeCnt;

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Every request below sends this id, and no default is applied when the extra is absent.
        questionId = getIntent().getStringExtra("questionId");
        // Clears any pending action so that nothing carries over into this screen's login replays.
        savedAnswer = null;
        savedTvAnswerCnt = null;
        savedLikeCnt = 0;

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        initOrRefresh();
                    }
                });

        titleBar.setTitle("问题详情");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The rows arrive later, through setNewData or addData in getAnswerList.
        recyclerAdapter = new AnswerListRecyclerAdapter(dataList, QuestionDetailActivity.this);
        // Load-more fires when this recyclerView scrolls to the end of the answer rows.
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        recyclerView.setAdapter(recyclerAdapter);
        // The header sits above the answer rows. Its views have to exist before
        // getQuestionDetail's callback writes into them.
        recyclerAdapter.addHeaderView(createHeader());

        // The detail and the first page are requested independently, so either response may arrive
        // first.
        getQuestionDetail();
        initOrRefresh();
    }

    @SuppressLint("ClickableViewAccessibility")
    private View createHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.header_question_detail, null);
        // These references are the ones QuestionDetailCallBack fills later.
        tvQuestionContent = header.findViewById(R.id.tv_question_content);
        mediaContainerView = header.findViewById(R.id.media_container_view);
        llQuestionUsr = header.findViewById(R.id.ll_question_usr);
        ivQuestionUsrHeadImg = header.findViewById(R.id.civ_question_usr_head_img);
        tvQuestionUsrNick = header.findViewById(R.id.tv_question_usr_nick);
        bFollowQuestion = header.findViewById(R.id.b_follow_question);
        bAddAnswer = header.findViewById(R.id.b_add_answer);
        tvAnswerCnt = header.findViewById(R.id.tv_answer_cnt);

        return header;
    }

    //重新获取集合
    private void initOrRefresh() {
        // Posted so it runs after the current call returns. Load-more is turned off while page 0
        // reloads so that a scroll cannot request another page; getAnswerList turns it back on
        // when a full page arrives.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
                    recyclerAdapter.setEnableLoadMore(false);
                }
                currentPageNo = 0;
                getAnswerList(true);
            }
        });
    }

    //上拉加载更多
    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The page number is advanced before the request, so once page 0 is loaded the
                // first load-more asks for start 10.
                currentPageNo++;
                getAnswerList(false);
            }
        });
    }

    private void getQuestionDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("questionId", questionId);
        // usrId is sent only when the user is logged in.
        if (CommonUtils.isLogin()) {
            params.put("usrId", CommonUtils.getCurrentUsrId());
        }
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.qa-app.example/tlq-app/1_0/tlq/getQuestionDetail.do", params, new QuestionDetailCallBack(this, this));
    }

    private void getAnswerList(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        if (CommonUtils.isLogin()) {
            params.put("usrId", CommonUtils.getCurrentUsrId());
        }
        params.put("questionId", questionId);
        // Example: page 2 sends start 20 with limit 10.
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));

        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.qa-app.example/tlq-app/1_0/tlq/getAnswerList.do", params, new SimpleCallBack<ArrayList<AnswerInf>>(this) {
            @Override
            public void onResponse(ArrayList<AnswerInf> response) {
                // A refresh replaces the adapter data and stops the spinner, while a load-more
                // appends. A null or empty page appends nothing.
                dataList = response;
                int size = (dataList == null) ? 0 : dataList.size();
                if (isRefresh) {
                    recyclerAdapter.setNewData(dataList);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    if (size > 0) {
                        recyclerAdapter.addData(dataList);
                    }
                }
                // A short page ends paging: 7 results shows the end footer and stops load-more,
                // while exactly 10 re-enables it. If the total is a multiple of 10, this costs one
                // extra, empty request.
                if (size < 10) {
                    recyclerAdapter.loadMoreEnd();
                } else {
                    recyclerAdapter.loadMoreComplete();
                    recyclerAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    /**
     * Called from the header's follow button. A logged-out user is sent to login first, and the
     * follow resumes in onActivityResult.
     */
    public void followQuestion() {
        if (!CommonUtils.isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, RequestCode.LOGIN_FOR_ADD_FAVORITE);
            return;
        }
        doFollowQuestion();
    }

    private void doFollowQuestion() {
        HashMap<String, String> params = new HashMap<>();
        params.put("questionId", questionId);
        params.put("usrId", CommonUtils.getCurrentUsrId());
        KLog.d("params", params);
        // true means the question is newly followed and false means it was already followed.
        // Either way the button switches to the followed look and loses its listener.
        HttpManager.getInstance().post("http://api.qa-app.example/tlq-app/1_0/tlq/followQuestion.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean response) {
                bFollowQuestion.setText("已关注问题");
                bFollowQuestion.setTextColor(getResources().getColor(R.color.lightGray));
                bFollowQuestion.setBackgroundResource(R.drawable.item_border_all_gray);
                bFollowQuestion.setOnClickListener(null);
                if (response) {
                    ToastUtil.showToast("关注问题成功");
                } else {
                    ToastUtil.showToast("已关注问题");
                }
            }
        });
    }

    /**
     * Reached through AddAnswerClickListener, which is attached only after the detail response, so
     * on that path questionInf is already set. The result comes back with request code 516.
     */
    public void addAnswer() {
        if (!CommonUtils.isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, RequestCode.LOGIN_FOR_ADD_ANSWER);
            return;
        }
        startActivityForResult(new Intent(this, AddAnswerActivity.class)
                .putExtra("questionId", questionId)
                .putExtra("questionAuthorUsrId", questionInf.getUsr().getUserId()), 516
        );
    }

    /**
     * Called from an answer row with that row's like-count view and its current count. When the
     * user is logged out, all three are saved so the like can be replayed after login.
     */
    public void likeAnswer(AnswerInf answer, TextView tvAnswerCnt, int likeCnt) {
        if (!CommonUtils.isLogin()) {
            savedAnswer = answer;
            savedTvAnswerCnt = tvAnswerCnt;
            savedLikeCnt = likeCnt;

            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, RequestCode.LOGIN_FOR_ADD_LIKE);
            return;
        }
        doLikeAnswer(answer, tvAnswerCnt, likeCnt);
    }

    private void doLikeAnswer(AnswerInf answer, TextView tvAnswerCnt, int likeCnt) {
        HashMap<String, String> params = new HashMap<>();
        params.put("answerId", answer.getAnswerId());
        params.put("usrId", CommonUtils.getCurrentUsrId());

        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.qa-app.example/tlq-app/1_0/tlq/likeAnswer.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean response) {
                // Example: with likeCnt 4, the view shows 5 on true and stays at 4 on false, which
                // means the answer was already liked.
                int newLikeCnt = response ? likeCnt + 1 : likeCnt;
                tvAnswerCnt.setText(Integer.toString(newLikeCnt));
                Drawable leftDrawable = getResources().getDrawable(R.drawable.ic_like_fill);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                tvAnswerCnt.setCompoundDrawables(leftDrawable, null, null, null);

                // The view is left with the filled icon and no listener, so it cannot be liked
                // again until the row is bound again.
                tvAnswerCnt.setOnClickListener(null);
                if (response) {
                    ToastUtil.showToast("点赞成功");
                } else {
                    ToastUtil.showToast("已点赞");
                }
            }
        });
    }

    /**
     * Only the answer is saved when the user is logged out. CommentActivity receives the answer
     * id, the qa category and the answer's author, and its result uses request code 517.
     */
    public void commentAnswer(AnswerInf answer) {
        if (!CommonUtils.isLogin()) {
            savedAnswer = answer;

            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, RequestCode.LOGIN_FOR_ADD_COMMENT);
            return;
        }
        startActivityForResult(new Intent(QuestionDetailActivity.this, CommentActivity.class)
                        .putExtra("requestFrom", "question_details")
                        .putExtra("parentId", answer.getAnswerId())
                        .putExtra("parentCategory", "qa")
                        .putExtra("parentAuthor", answer.getUsr().getUserId()),
                517);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and any saved target stays until a later call overwrites
        // it.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode.LOGIN_FOR_ADD_FAVORITE) {
                // If the detail has not loaded yet, or the user who just logged in is the asker,
                // the follow button is hidden and no follow is sent.
                if (questionInf == null || questionInf.getUsr().getUserId().equals(CommonUtils.getCurrentUsrId())) {
                    bFollowQuestion.setOnClickListener(null);
                    bFollowQuestion.setVisibility(View.GONE);
                } else {
                    doFollowQuestion();
                }
            } else if (requestCode == RequestCode.LOGIN_FOR_ADD_ANSWER) {
                // Same launch as addAnswer, now that login has succeeded.
                startActivityForResult(new Intent(this, AddAnswerActivity.class)
                        .putExtra("questionId", questionId)
                        .putExtra("questionAuthorUsrId", questionInf.getUsr().getUserId()), 516);
            } else if (requestCode == RequestCode.ADD_ANSWER) {
                // After a new answer the list reloads from page 0. The scroll runs at once, while
                // the posted reload finishes later.
                initOrRefresh();
                recyclerView.scrollToPosition(0);
            } else if (requestCode == RequestCode.LOGIN_FOR_ADD_LIKE) {
                // Replayed once and then cleared, so a later login does not like the answer again.
                if (savedAnswer != null && savedTvAnswerCnt != null) {
                    doLikeAnswer(savedAnswer, savedTvAnswerCnt, savedLikeCnt);
                    savedAnswer = null;
                    savedTvAnswerCnt = null;
                    savedLikeCnt = 0;
                }
            } else if (requestCode == RequestCode.LOGIN_FOR_ADD_COMMENT) {
                if (savedAnswer != null) {
                    // Same launch as commentAnswer, using the answer saved before login.
                    startActivityForResult(new Intent(QuestionDetailActivity.this, CommentActivity.class)
                                    .putExtra("requestFrom", "question_details")
                                    .putExtra("parentId", savedAnswer.getAnswerId())
                                    .putExtra("parentCategory", "qa")
                                    .putExtra("parentAuthor", savedAnswer.getUsr().getUserId()),
                            517);
                    savedAnswer = null;
                }
            } else if (requestCode == RequestCode.ADD_COMMENT) {
                // A new comment reloads the answer list from page 0.
                initOrRefresh();
            }
        }
    }
}
