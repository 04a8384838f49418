/*
 * Shows a baby's milestone entries (MilestoneDto, each with a record count) as a paged,
 * pull-to-refresh list drawn with a timeline decoration. Setup builds the list, then initOrRefresh
 * resets to page zero and getDataList fetches ten entries at a time. The load-more listener
 * advances currentPageNo and appends the next page. currentPageNo is the shared state: each
 * request derives its start offset from it, and the size of each response decides whether another
 * page is offered. The title-bar right icon opens the add-record screen, or login when signed out,
 * and a RESULT_OK return reloads from the first page.
 */
package com.selvoro.tlq.ui.usercenter.baby.milestonerecord;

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
import com.selvoro.tlq.lib.timeline.TimeLineDecoration;
import com.selvoro.tlq.ui.entity.MilestoneDto;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.usercenter.baby.BabyBaseActivity;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 大事记分类列表
 *
 */
public class MilestoneCategoryActivity extends BabyBaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private CategoryRecyclerAdapter recyclerAdapter;

    /**
     * Zero-based page index that getDataList turns into the start offset, so page 3 asks for start
     * 30; refresh resets it to 0 and each load-more adds one.
     */
    private int currentPageNo = 0;// 当前页编号

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview;
    }

    @Override
    protected void createUIOnBabyFound() {
        titleBar.setTitle("大事记");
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

        // The adapter starts empty and receives the inherited baby; rows arrive only through
        // getDataList, and the empty view with its hint shows while the list holds no items.
        recyclerAdapter = new CategoryRecyclerAdapter(this, new ArrayList<MilestoneDto>(), baby);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        final TextView tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("这里空空如也，赶紧去发布宝宝动态吧");
        recyclerAdapter.setEmptyView(emptyView);
        // Fires when the user scrolls to the end while load-more is enabled; getDataList turns
        // load-more back on only after a full page of ten.
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        TimeLineDecoration decoration = new TimeLineDecoration(this)
                .setLineColor(R.color.color_c6c6c6)
                .setLineWidth(1)
                .setLeftDistance(25)
                .setTopDistance(20)
                .setBeginMarker(R.drawable.timeline_normal_marker)
                .setEndMarker(R.drawable.timeline_end_marker)
                .setCustomMarker(R.drawable.timeline_light_marker)
                .setNormalMarker(R.drawable.timeline_normal_marker)
                .setBeginCustomMarker(R.drawable.timeline_light_marker)
                .setMarkerRadius(4)
                .setMarkerColor(R.color.colorAccent)
                .setCallback(new TimeLineDecoration.TimeLineAdapter() {
                    @Override
                    public boolean isShowDivider(int position) {
                        // Every row except the last gets a connecting line below it.
                        return position != recyclerAdapter.getItemCount() - 1;
                    }

                    @Override
                    public int getTimeLineType(int position) {
                        // Picks a marker type per row: an item with a record count above zero gets
                        // 7 at position 0 and 6 elsewhere; an item without records gets 1 at
                        // position 0, 2 at the position two below getItemCount, and 0 otherwise.
                        // For example, with getItemCount 5 and no records anywhere, positions 0, 3
                        // and 1 give 1, 2 and 0.
                        if (position == 0 && recyclerAdapter.getItem(position) != null && recyclerAdapter.getItem(position).getRecordCnt() > 0) {
                            return 7;
                        } else if (recyclerAdapter.getItem(position) != null && recyclerAdapter.getItem(position).getRecordCnt() > 0) {
                            return 6;
                        } else if (position == 0) {
                            return 1;
                        } else if (position == recyclerAdapter.getItemCount() - 2) {
                            return 2;
                        } else {
                            return 0;
                        }
                    }
                });

        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(recyclerAdapter);

        initOrRefresh();
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean longClick) {
        super.performActionOnTitleRight(v, longClick);
        // Signed-out users go to login under the same request code, so a RESULT_OK from either
        // screen reloads the list in onActivityResult.
        if (CommonUtils.isLogin()) {
            startActivityForResult(new Intent(this, AddMilestoneRecordActivity.class).putExtra("baby", baby), RequestCode.ADD_MILESTONE_RECORD);
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), RequestCode.ADD_MILESTONE_RECORD);
        }
    }

    private void initOrRefresh() {
        // Posted to a Handler, so the reset runs on a later pass of the current thread's message
        // loop rather than inside the caller, such as setup or the refresh listener.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
                    // Load-more is turned off first, so a scroll to the end can't request the next
                    // page while the offset is being reset; the response turns it back on if a
                    // full page arrives.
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
                // The page index moves before the request is sent, so the first load-more after a
                // refresh asks for start 10.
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
        params.put("babyId", baby.getBabyId());
        // Page size is fixed at 10: page 0 covers items 0 to 9, and page 2 starts at 20.
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));
        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.app-server.example/tlq-app/1_0/tlq/getMilestoneRecordDto.do", params, new SimpleCallBack<List<MilestoneDto>>(this) {
            @Override
            public void onResponse(List<MilestoneDto> response) {
                // A null body counts as zero rows, so it ends paging the same way an empty page
                // does.
                int dataCount = response == null ? 0 : response.size();
                if (isRefresh) {
                    // A refresh replaces the whole list and stops the pull-to-refresh spinner; a
                    // load-more only appends and skips empty pages.
                    recyclerAdapter.setNewData(response);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    if (dataCount > 0) {
                        recyclerAdapter.addData(response);
                    }
                }

                // Fewer than ten rows means there is no further page: a page of 7 calls
                // loadMoreEnd, while a page of exactly 10 re-arms load-more for the next one.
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
                initOrRefresh();
                // initOrRefresh only posts its work, so this scroll to the top happens before the
                // reload request is sent.
                recyclerView.scrollToPosition(0);
            }
        }
    }
}
