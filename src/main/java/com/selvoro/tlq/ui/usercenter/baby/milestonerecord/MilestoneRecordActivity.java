/*
 * Shows the milestone records of one category for one baby as a paged, pull-to-refresh list; the
 * category and baby both come in through the launching Intent. initViews reads those extras and
 * builds the list, then initOrRefresh resets currentPageNo to zero and getDataList fetches ten
 * records at a time. The load-more listener advances the page and appends the results. The
 * title-bar right icon opens the add-record screen with the same category and baby, and a
 * RESULT_OK return reloads from the first page.
 */
package com.selvoro.tlq.ui.usercenter.baby.milestonerecord;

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
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.CategoryInf;
import com.selvoro.tlq.ui.entity.MilestoneRecordInf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 大事记详情
 *
 */
public class MilestoneRecordActivity extends YMBaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RecordRecyclerAdapter recyclerAdapter;

    private int currentPageNo = 0;// 当前页编号

    /**
     * Both are read from Intent extras in initViews, and getDataList sends their ids with every
     * request.
     */
    private CategoryInf category; // 动态的品类信息
    private BabyInf baby; // 当前选择的宝宝

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        category = getIntent().getParcelableExtra("category");
        baby = getIntent().getParcelableExtra("baby");

        // Without either extra, the screen keeps its layout but gets no title, adapter or request.
        if (category == null || baby == null) return;

        titleBar.setTitle(category.getCategoryName());
        titleBar.setTitleBarMode(19);
        titleBar.setRightIcon(R.drawable.ic_add_camera);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });

        // The adapter starts empty; rows come only from getDataList, and the empty view shows
        // until then, or whenever a refresh returns nothing.
        recyclerAdapter = new RecordRecyclerAdapter(this, new ArrayList<MilestoneRecordInf>());
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        final TextView tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("这里空空如也，赶紧去发布宝宝动态吧");
        recyclerAdapter.setEmptyView(emptyView);
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        recyclerView.setAdapter(recyclerAdapter);

        initOrRefresh();
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean longClick) {
        super.performActionOnTitleRight(v, longClick);
        // Passes the current category and baby on, so the new record is filed under them.
        startActivityForResult(new Intent(this, AddMilestoneRecordActivity.class).putExtra("category", category).putExtra("baby", baby), RequestCode.ADD_MILESTONE_RECORD);
    }

    private void initOrRefresh() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
                    // Load-more stays off until a refresh response shows a full page, so no
                    // next-page request overlaps the reset to page 0.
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
                // The page index is incremented before the request, so the first load-more after a
                // refresh uses start 10.
                currentPageNo++;
                getDataList(false);
            }
        });
    }

    /**
     * 获取数据列表
     *
     * @param isRefresh true：刷新；false：加载更多
     */
    private void getDataList(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        // The category id narrows the query to this category; paging uses start = page × 10 with a
        // limit of 10, so page 1 asks for records 10 to 19.
        params.put("categoryId", category.getCategoryId());
        params.put("babyId", baby.getBabyId());
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));
        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.app-server.example/tlq-app/1_0/tlq/getMilestoneRecordList.do", params, new SimpleCallBack<List<MilestoneRecordInf>>(this) {
            @Override
            public void onResponse(List<MilestoneRecordInf> response) {
                // A null response is treated as zero records.
                int dataCount = response == null ? 0 : response.size();
                if (isRefresh) {
                    recyclerAdapter.setNewData(response);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    if (dataCount > 0) {
                        recyclerAdapter.addData(response);
                    }
                }

                // A short page, such as 4 records, ends paging through loadMoreEnd; exactly 10
                // keeps load-more enabled for the next page.
                if (dataCount < 10) {// 没有更多数据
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
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode.ADD_MILESTONE_RECORD) {
                // The reload is only posted, so the list jumps to the top first and then refills
                // from page 0.
                initOrRefresh();
                recyclerView.scrollToPosition(0);
            }
        }
    }
}
