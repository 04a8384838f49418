/*
 * Shows one user's questions as a paged list with pull-to-refresh, and lets the viewer open a
 * question or follow it. Paging works as in the post list: initOrRefresh resets to page 0,
 * loadMore advances the page, and getQuestionList replaces or appends the adapter data and ends
 * load-more on a short page. Following goes through followQuestion. A guest is sent to
 * LoginActivity and the question is parked in savedQuestion. After a successful login,
 * onActivityResult follows that question unless the viewer is its asker, then reloads the list so
 * rows are redrawn for the logged-in user.
 */
package com.selvoro.tlq.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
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
import com.selvoro.tlq.ui.base.BaseTabFragment;
import com.selvoro.tlq.ui.entity.QuestionInf;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.raisebaby.qa.QuestionDetailActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户问答
 */

public class UsrQAFragment extends BaseTabFragment {
    /**
     * Id of the target user. newInstance sets it and also stores it in the arguments, so initViews
     * can restore it when the field is null.
     */
    private String usrId;
    /**
     * Zero-based page index. The request offset is currentPageNo * 10.
     */
    private int currentPageNo = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private UsrQARecyclerAdapter recyclerAdapter;
    /**
     * The first backing list handed to the adapter. The response callback later points this field
     * at each response list.
     */
    private List<QuestionInf> dataList;
    /**
     * The question a guest tried to follow. It is kept across the login round trip and cleared
     * once handled.
     */
    private QuestionInf savedQuestion;

    public static UsrQAFragment newInstance(String usrId, String tabName) {
        UsrQAFragment fragment = new UsrQAFragment();
        fragment.usrId = usrId;
        // The id is also put into a new arguments Bundle, which survives recreation where fields
        // do not.
        Bundle args = new Bundle();
        args.putString("usrId", usrId);
        fragment.setArguments(args);
        fragment.setTabName(tabName);

        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview_no_titlebar;
    }

    @Override
    protected void initViews(View rootView) {
        if (usrId == null && getArguments() != null) {
            usrId = getArguments().getString("usrId");
        }
        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler);

        // Reset on every initViews, together with savedQuestion, so a rebuilt view starts with an
        // empty list and no pending follow.
        dataList = new ArrayList<>();
        savedQuestion = null;

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The fragment is passed in so the row follow buttons can call followQuestion.
        recyclerAdapter = new UsrQARecyclerAdapter(dataList, this);

        // 当没有数据时，显示空白布局
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_view, recyclerView, false);
        TextView noDataText = (TextView)emptyView.findViewById(R.id.tv_no_data);
        noDataText.setText("这里空空如也，试试去提一个问题吧");
        recyclerAdapter.setEmptyView(emptyView);

        // Called when the list nears its end and load-more is enabled. getQuestionList switches
        // load-more on or off depending on the page size.
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        // 设置RecyclerView中item点击监听
        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null entry at the clicked position is ignored. Otherwise the question id opens
                // the detail screen.
                if (adapter.getData().get(position) != null) {
                    QuestionInf item = (QuestionInf)adapter.getData().get(position);
                    startActivity(new Intent(mActivity, QuestionDetailActivity.class).putExtra("questionId", item.getQuestionId()));
                }
            }
        });

        recyclerView.setAdapter(recyclerAdapter);

        // 刷新
        initOrRefresh();
    }

    /**
     * 初始化或刷新
     */
    private void initOrRefresh() {
        // The reset is posted to the current thread's queue. Load-more is disabled first so that
        // no next page is requested while page 0 reloads.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
                    recyclerAdapter.setEnableLoadMore(false);
                }
                currentPageNo = 0;
                getQuestionList(true);
            }
        });
    }

    /**
     * 请求更多
     */
    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The page advances before the request. For example, from page 1 the next call
                // sends start=20.
                currentPageNo++;
                getQuestionList(false);
            }
        });
    }

    /**
     * 获取问题列表
     */
    private void getQuestionList(final boolean isRefresh) {
        String url = "http://api.app-server.example/tlq-app/1_0/tlq/getQuestionListByUsr.do";
        HashMap<String, String> params = new HashMap<>();
        // 目标用户
        params.put("usrId", usrId);

        // 如果用户已登录，在传入当前用户ID
        if (CommonUtils.isLogin()) {
            params.put("currentUsrId", CommonUtils.getCurrentUsrId());
        }

        // The offset counts items: page 2 sends start=20 with limit=10.
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));

        KLog.d("params", params);
        HttpManager.getInstance().post(url, params, new SimpleCallBack<ArrayList<QuestionInf>>(mActivity) {
            @Override
            public void onResponse(final ArrayList<QuestionInf> list) {
                dataList = list;

                // A null response counts as 0 items, which ends paging.
                int size = (list == null) ? 0 : list.size();
                // A refresh replaces the data and stops the spinner. A load-more appends only a
                // non-empty page.
                if (isRefresh) {
                    if (recyclerAdapter != null) {
                        recyclerAdapter.setNewData(list);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    if (size > 0 && recyclerAdapter != null) {
                        recyclerAdapter.addData(list);
                    }
                }

                // Fewer than 10 results marks the end of the list. A full page of 10 re-enables
                // load-more, so a user with exactly 10 questions causes one more request, which
                // returns 0.
                if (size < 10) {
                    if (recyclerAdapter != null) {
                        recyclerAdapter.loadMoreEnd();
                    }
                } else {
                    if (recyclerAdapter != null) {
                        recyclerAdapter.loadMoreComplete();
                        recyclerAdapter.setEnableLoadMore(true);
                    }
                }
            }
        });
    }

    /**
     * 关注问题
     * @param question
     */
    public void followQuestion(QuestionInf question) {
        // A guest is sent to log in, with the question saved for later; a logged-in user follows
        // at once. The adapter wires this call only to rows whose question the viewer neither
        // asked nor already follows, or to every row for a guest.
        if (!CommonUtils.isLogin()) {
            savedQuestion = question;

            // 未登录时先登录
            startActivityForResult(new Intent(mActivity, LoginActivity.class) , RequestCode.LOGIN_FOR_ADD_FAVORITE);
        } else {
            doFollowQuestion(question);
        }
    }

    /**
     * 关注问题
     * @param inf
     */
    private void doFollowQuestion(QuestionInf inf) {

        // Follows the question as the current user. The callback shows a success toast when the
        // server returns true, and an "already following" toast otherwise.
        String url = "http://api.app-server.example/tlq-app/1_0/tlq/followQuestion.do";
        HashMap<String, String> params = new HashMap<>();
        params.put("questionId", inf.getQuestionId());
        params.put("usrId", CommonUtils.getCurrentUsrId());

        KLog.d("params", params);
        HttpManager.getInstance().post(url, params, new SimpleCallBack<Boolean>(mActivity) {
            @Override
            public void onResponse(final Boolean success) {
                if (success) {
                    ToastUtil.showToast("关注问题成功");
                } else {
                    ToastUtil.showToast("已关注问题");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Only an OK result for the follow-login request acts on savedQuestion.
            if (requestCode == RequestCode.LOGIN_FOR_ADD_FAVORITE) {
                if (savedQuestion != null) {
                    // After login the viewer may turn out to be the question's asker, and then
                    // nothing is followed. In either case the saved question is cleared and the
                    // list is reloaded so the rows reflect the new login.
                    if (!savedQuestion.getUsr().getUserId().equals(CommonUtils.getCurrentUsrId())) {
                        // 关注问题
                        doFollowQuestion(savedQuestion);
                    }
                    savedQuestion = null;

                    initOrRefresh();
                }
            }
        }
    }
}
