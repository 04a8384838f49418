/*
 * Shows the current user's posts as a list that can be pulled to refresh and scrolled without end,
 * fetched from the server ten at a time. Both the first load and swipe-to-refresh go through
 * initOrRefresh, which resets the page counter. The adapter's load-more trigger goes through
 * loadMore, which advances it. Both end in getDataList, whose callback either replaces or appends
 * the adapter's data and then decides whether more pages exist. currentPageNo is shared by these
 * paths, so it must be reset before a refresh request and incremented before a load-more request.
 */
package com.selvoro.tlq.ui.find.post;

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
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.PostInf;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MyPostListActivity extends YMBaseActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MyPostListRecyclerAdapter recyclerAdapter;
    /**
     * Zero-based index of the last page requested; the request offset is this value times the page
     * size of 10.
     */
    private int currentPageNo = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitleBarMode(19);
        titleBar.setTitle("我发布的帖子");
        titleBar.setRightIcon(R.drawable.ic_search);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler);
        // A pull gesture runs the same reload as opening the screen, dropping pages loaded
        // earlier.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });

        recyclerAdapter = new MyPostListRecyclerAdapter(MyPostListActivity.this, new ArrayList<PostInf>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        TextView tvNoData = emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("这里空空如也，快去发帖吧");
        // The adapter shows this whenever its data list is empty, including after a refresh that
        // returns nothing.
        recyclerAdapter.setEmptyView(emptyView);

        // Fires when the list scrolls near its end while load-more is enabled. It is switched off
        // during a refresh and switched back on only after a full page arrives.
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, so the detail screen receives
                // the id of the clicked post.
                PostInf p = (PostInf)adapter.getData().get(position);
                startActivity(new Intent(MyPostListActivity.this, PostDetailActivity.class).putExtra("postId", p.getPostId()));
            }
        });

        recyclerView.setAdapter(recyclerAdapter);
        // Requests the first page as soon as the views are wired.
        initOrRefresh();
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean hasContent) {
        super.performActionOnTitleRight(v, hasContent);
        // The search icon on the right of the title opens the search screen for the user's own
        // posts.
        startActivity(new Intent(MyPostListActivity.this, SearchPostActivity.class));
    }

    private void initOrRefresh() {
        // Posting to a Handler runs the reset on a later turn of the main thread's message loop
        // rather than inside the caller.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
                    // Load-more is switched off so a scroll during the refresh cannot request a
                    // later page while the page counter is being reset.
                    recyclerAdapter.setEnableLoadMore(false);
                }

                currentPageNo = 0;
                getDataList(true);
            }
        });
    }

    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Advances before the request, so the second page uses currentPageNo 1 and start
                // 10.
                currentPageNo++;
                getDataList(false);
            }
        });
    }

    private void getDataList(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", CommonUtils.getCurrentUsrId());
        // Offset into the user's posts: currentPageNo 2 sends start 20 with limit 10, which asks
        // for items 21 to 30.
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));
        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.service.example/tlq-app/1_0/post/getPostListByUsr.do", params, new SimpleCallBack<ArrayList<PostInf>>(this) {
            @Override
            public void onResponse(ArrayList<PostInf> response) {
                int len = 0;
                if (response != null) {
                    len = response.size();
                }

                if (isRefresh) {
                    // On refresh the whole list is replaced with the response, which may be null
                    // or empty, and then the spinner stops.
                    MyPostListActivity.this.recyclerAdapter.setNewData(response);
                    swipeRefreshLayout.setRefreshing(false);
                } else if (len > 0) {
                    // An empty page appends nothing, but the end-of-list check below still runs.
                    MyPostListActivity.this.recyclerAdapter.addData(response);
                }

                // a short page means there is nothing more to load
                if (len < 10) {
                    MyPostListActivity.this.recyclerAdapter.loadMoreEnd();
                } else {
                    // A full page of 10 means more may follow, so the load-more footer resets and
                    // further scrolling can request the next page.
                    MyPostListActivity.this.recyclerAdapter.loadMoreComplete();
                    MyPostListActivity.this.recyclerAdapter.setEnableLoadMore(true);
                }
            }
        });
    }
}
