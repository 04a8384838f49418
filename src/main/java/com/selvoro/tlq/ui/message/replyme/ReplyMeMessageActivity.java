/*
 * Lists replies to the current user, ten per page, with pull-to-refresh and load-more on scroll.
 * initViews wires the swipe-refresh listener to initOrRefresh and the load-more listener to
 * loadMore, then fires the first initOrRefresh. Both methods post to the thread's queue and then
 * call getMessageList. The response replaces the list on refresh and appends to it otherwise, then
 * uses the page size to decide whether more pages can be requested.
 */
package com.selvoro.tlq.ui.message.replyme;

import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.ReplyMeMsgDto;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ReplyMeMessageActivity extends YMBaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;

    private ReplyMeMessageRecyclerAdapter recyclerAdapter;

    /**
     * Zero-based page index: initOrRefresh resets it, loadMore increments it, and getMessageList
     * reads it to build the offset.
     */
    private int currentPageNo = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitle("回复我的");

        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reuses the same path as the first load and restarts from page 0.
                initOrRefresh();
            }
        });

        recyclerView = (RecyclerView) ReplyMeMessageActivity.this.findViewById(R.id.recycler);

        recyclerAdapter = new ReplyMeMessageRecyclerAdapter(ReplyMeMessageActivity.this);
        recyclerView.setAdapter(recyclerAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        initOrRefresh();
    }

    private void initOrRefresh() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Load more is disabled while page 0 is reloaded, so scrolling cannot request a
                // later page in the meantime. It is re-enabled only when the response fills a
                // page.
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
        int pageSize = 10;
        HashMap<String, String> params = new HashMap<String, String>();
        // Requests are scoped to the current user's id.
        params.put("usrId", CommonUtils.getCurrentUsrId());
        // The offset is the page index times ten, so page 3 asks for start 30 and limit 10.
        params.put("start", String.valueOf(currentPageNo * pageSize));
        params.put("limit", String.valueOf(pageSize));
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.sample-app.example/tlq-app/1_0/tlq/getReplyMeMsgDtoList.do",
                params, new SimpleCallBack<ArrayList<ReplyMeMsgDto>>(this) {
                    @Override
                    public void onResponse(ArrayList<ReplyMeMsgDto> list) {
                        int mListSize = list == null ? 0 : list.size();
                        if (isRefresh) {
                            recyclerAdapter.setNewData(list);
                            // Only the refresh path stops the spinner, since load-more never
                            // starts it.
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            if (mListSize > 0) {
                                recyclerAdapter.addData(list);
                            }
                        }

                        // Fewer than ten items means there is no further page. For example, 7
                        // items ends loading, while 10 keeps it enabled for the next scroll.
                        if (mListSize < 10) {
                            recyclerAdapter.loadMoreEnd();
                        } else {
                            recyclerAdapter.loadMoreComplete();
                            recyclerAdapter.setEnableLoadMore(true);
                        }
                    }
                });
    }

}
