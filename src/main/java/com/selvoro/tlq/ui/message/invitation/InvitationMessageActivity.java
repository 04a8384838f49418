/*
 * Shows the current user's answer invitations as a paged, pull-to-refresh list of ten per page. A
 * refresh and a scroll to the end both go through getMessageList and share currentPageNo and the
 * adapter's load-more state: a refresh resets the page to zero and replaces the data, and load
 * more advances the page and appends. Tapping a row opens the invited question's detail, and a
 * successful add-answer result reloads from the first page.
 */
package com.selvoro.tlq.ui.message.invitation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvoro.tlq.global.RequestCode;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.InvitationInf;
import com.selvoro.tlq.ui.raisebaby.qa.QuestionDetailActivity;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息列表Activity
 *
 */

public class InvitationMessageActivity extends YMBaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private InvitationMessageRecyclerAdapter recyclerAdapter;
    private List<InvitationInf> dataList;
    /**
     * Zero-based page index; getMessageList turns it into the request offset.
     */
    private int currentPageNo = 0;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitle("邀请回答");

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });

        recyclerView = findViewById(R.id.recycler);
        recyclerAdapter = new InvitationMessageRecyclerAdapter(this);
        recyclerView.setAdapter(recyclerAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter.getData().get(position) != null) {
                    InvitationInf data = (InvitationInf) adapter.getData().get(position);
                    startActivity(new Intent(InvitationMessageActivity.this, QuestionDetailActivity.class).putExtra("questionId", data.getItemId()));
                }
            }
        });

        // The first page is requested once the views and listeners are in place.
        initOrRefresh();
    }

    /**
     * Load more is switched off before the reset so the adapter does not ask for another page
     * while page zero reloads; it comes back on only when a full page arrives. Posting to a
     * Handler runs the reset on a later pass of the main thread's queue rather than inside the
     * calling listener.
     */
    private void initOrRefresh() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
                    recyclerAdapter.setEnableLoadMore(false);
                }
                currentPageNo = 0;
                getMessageList(true);
            }
        });
    }

    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                currentPageNo++;
                getMessageList(false);
            }
        });
    }

    private void getMessageList(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", CommonUtils.getCurrentUsrId());
        // The offset is the page times the page size, so page 2 asks for start 20, limit 10.
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));
        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.appserver.example/tlq-app/1_0/invitation/getInvitationMsgListByUsr.do", params, new SimpleCallBack<ArrayList<InvitationInf>>(this) {
            @Override
            public void onResponse(ArrayList<InvitationInf> objects) {
                dataList = objects;
                int dataCount = objects == null ? 0 : objects.size();

                // A refresh replaces the list even when the response is empty and stops the
                // spinner; a later page is appended only when it has items.
                if (isRefresh) {
                    recyclerAdapter.setNewData(objects);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    if (dataCount > 0) {
                        recyclerAdapter.addData(objects);
                    }
                }

                // A short page ends paging, so 7 items call loadMoreEnd. A full page of 10 keeps
                // paging on, so a total that is an exact multiple of 10 needs one more request
                // that returns 0 items before the end footer shows.
                if (dataCount < 10) {
                    recyclerAdapter.loadMoreEnd();
                } else {
                    recyclerAdapter.loadMoreComplete();
                    recyclerAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with the ADD_ANSWER request code reloads, so a cancelled answer screen
        // leaves the list as it is.
        if (Activity.RESULT_OK == resultCode) {
            if (RequestCode.ADD_ANSWER == requestCode) {
                initOrRefresh();
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview;
    }
}
