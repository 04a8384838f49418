/*
 * Shows a baby's album as a vertical list that is fetched from the server ten entries at a time,
 * refreshed by swiping and extended by scrolling to the end. createUIOnBabyFound wires the swipe
 * listener, the empty view and the load-more listener, then starts the first fetch through
 * initOrRefresh. A refresh resets currentPageNo to 0 and replaces the list; loadMore increments it
 * and appends. getDataList is the one path to the server, and its callback decides whether more
 * pages remain by comparing the returned count with the page size. The title's right icon opens
 * PublishActivity, and a successful publish reloads from the first page.
 */
package com.selvoro.tlq.ui.usercenter.baby.album;

import android.app.Activity;
import android.content.Intent;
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
import com.selvoro.tlq.ui.entity.AlbumItemDto;
import com.selvoro.tlq.ui.usercenter.baby.BabyBaseActivity;
import com.selvoro.tlq.ui.usercenter.baby.moment.PublishActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class BabyAlbumActivity extends BabyBaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private BabyAlbumRecyclerAdapter recyclerAdapter;
    /**
     * Zero-based page index; getDataList turns it into an offset of currentPageNo * 10, so page 2
     * requests items starting at 20.
     */
    private int currentPageNo = 0;

    @Override
    protected void createUIOnBabyFound() {
        initTitle();
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });

        // The adapter starts with an empty list, so the empty view set below is what shows until
        // the first response adds items.
        recyclerAdapter = new BabyAlbumRecyclerAdapter(new ArrayList<AlbumItemDto>());
        View view = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        TextView tvNoData = view.findViewById(R.id.tv_no_data);
        tvNoData.setText("这里空空如也，赶紧去发布宝宝动态吧");
        recyclerAdapter.setEmptyView(view);
        // Load-more stays off during a refresh and is switched back on only after a full page
        // arrives, so the library triggers this callback only while more data may exist.
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        recyclerView.setAdapter(recyclerAdapter);
        // Initial load; it goes through the same reset path as a swipe refresh.
        initOrRefresh();
    }

    private void initTitle() {
        titleBar.setTitleBarMode(19);
        titleBar.setLeftIcon(R.drawable.ic_backward);
        titleBar.setTitle(baby.getBabyNick());
        titleBar.setRightIcon(R.drawable.ic_add_camera);
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean isOptionMenuItem) {
        super.performActionOnTitleRight(v, isOptionMenuItem);
        // The RequestCode.ADD_MOMENT result is handled in onActivityResult, which reloads the
        // list.
        startActivityForResult(new Intent(this, PublishActivity.class).putExtra("baby", baby), RequestCode.ADD_MOMENT);
    }

    private void initOrRefresh() {
        // Posting defers the reset and the request until after the current callback returns,
        // instead of running them inside the refresh or result callback.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
                    // Disabling load-more first stops a scroll from starting an append while the
                    // page counter is being reset to 0.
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
                // The counter is advanced before the request, so getDataList computes the next
                // offset: going from page 0 to page 1 requests start=10.
                currentPageNo++;
                getDataList(false);
            }
        });

    }

    private void getDataList(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("babyId", baby.getBabyId());
        // Example: currentPageNo 3 gives start=30 and limit=10.
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));
        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.baby.example/tlq-app/1_0/tlq/getBabyAlbumItemDtoList.do", params, new SimpleCallBack<ArrayList<AlbumItemDto>>(BabyAlbumActivity.this) {
            @Override
            public void onResponse(ArrayList<AlbumItemDto> result) {
                int size;
                // A null response is counted as zero items, so it ends paging below.
                if (result == null) {
                    size = 0;
                } else {
                    size = result.size();
                }
                if (isRefresh) {
                    // On a refresh the whole list is replaced and the swipe spinner is stopped. On
                    // a load-more, only a non-empty result is appended.
                    recyclerAdapter.setNewData(result);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    if (size > 0) {
                        recyclerAdapter.addData(result);
                    }
                }

                // A short page marks the end. For example, with 25 items the pages return 10, 10
                // and 5, and the third page calls loadMoreEnd. With exactly 20 items, a third
                // request returns 0 and ends paging then.
                if (size < 10) {
                    recyclerAdapter.loadMoreEnd();
                } else {
                    recyclerAdapter.loadMoreComplete();
                    recyclerAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the publish screen reports success for this request.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCode.ADD_MOMENT) {
            initOrRefresh();
            // This runs before the posted refresh returns data, so the list is at the top when the
            // new first page replaces it.
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview;
    }
}
