/*
 * Shows the current user's interactive families in a paged list with pull-to-refresh and
 * load-more, fetching ten records per page from the server. Both initOrRefresh and loadMore post
 * their work to a Handler and then call getDataList. That method computes the start offset from
 * currentPageNo and either replaces the list (refresh) or appends to it (load-more). currentPageNo
 * is the shared paging state. A refresh resets it to 0, load-more increments it before the
 * request, and a failed load-more decrements it again. The title-bar menu leads to profile editing
 * or a new family request. Returning from a family's detail screen with RESULT_OK can trigger a
 * reload.
 */
package com.selvoro.tlq.ui.usercenter.guestfamily;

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
import com.selvoro.tlq.lib.alertview.AlertView;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.GuestFamilyInf;
import com.selvoro.tlq.ui.find.connect.AddGuestFamilyRequestActivity;
import com.selvoro.tlq.ui.find.connect.EditGuestFamilyUsrProfileActivity;
import com.selvoro.tlq.ui.find.connect.GuestFamilyInfActivity;
import com.selvoro.tlq.ui.find.connect.GuestFamilyListRecyclerAdapter;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自己的互动家庭
 */
public class MyGuestFamilyActivity extends YMBaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Zero-based page index; the request's start offset is currentPageNo * 10.
     */
    private int currentPageNo = 0;
    private GuestFamilyListRecyclerAdapter recyclerAdapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitleBarMode(19);
        titleBar.setTitle("我的互动家庭");
        titleBar.setRightIcon(R.drawable.ic_menu_black);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        // A pull gesture restarts from the first page and replaces the whole list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });

        // Starts empty; rows arrive only through getDataList's response handling.
        recyclerAdapter = new GuestFamilyListRecyclerAdapter(this,new ArrayList<GuestFamilyInf>());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The view is inflated against recyclerView without attaching it, so it gets the right
        // layout params. The adapter shows it whenever its data is empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        TextView tv_emptyTip = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tv_emptyTip.setText("还没有互动家庭哦，快去申请吧");
        recyclerAdapter.setEmptyView(emptyView);

        // The adapter calls this when the user scrolls to the end while load-more is enabled.
        // Refresh disables load-more, and a full page re-enables it.
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter data holds the refreshed and appended pages, so the position maps
                // straight to the tapped family.
                GuestFamilyInf item = ((List<GuestFamilyInf>) adapter.getData()).get(position);
                // Started for a result so onActivityResult can reload the list after changes made
                // on the detail screen.
                startActivityForResult(new Intent(MyGuestFamilyActivity.this, GuestFamilyInfActivity.class)
                        .putExtra("familyId",item.getFamilyId()),793);
            }
        });

        recyclerView.setAdapter(recyclerAdapter);

        initOrRefresh();//先数据刷新以显示list
    }

    @Override
    protected void performActionOnTitleRight(View view, boolean isLongClick) {
        super.performActionOnTitleRight(view, isLongClick);
        new AlertView(null, null, "取消", null,
                new String[]{"编辑我的资料", "申请互动家庭"}, this,
                AlertView.Style.ActionSheet, new AlertView.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // The position indexes the options array: 0 edits the user's profile and 1 opens a
                // new family request. Any other position does nothing.
                if(position==0) {
                    startActivity(new Intent(MyGuestFamilyActivity.this, EditGuestFamilyUsrProfileActivity.class));
                }
                else if(position==1){
                    startActivity(new Intent(MyGuestFamilyActivity.this, AddGuestFamilyRequestActivity.class));
                }
            }
        }).setCancelable(true).show();
    }

    /**
     * 初始化或刷新数据
     */
    private void initOrRefresh() {
        //通过Handler延后执行
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Load-more is switched off while the page resets, so a scroll cannot append to a
                // list that is about to be replaced. A full first page turns it back on.
                if (recyclerAdapter != null)
                    recyclerAdapter.setEnableLoadMore(false);

                currentPageNo = 0;
                getDataList(true);
            }
        });
    }

    /**
     * 上滑加载更多
     */
    private void loadMore() {
        //通过Handler延后执行
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The page is advanced before the request. If the request fails, onFailure steps
                // it back.
                currentPageNo++;
                getDataList(false);
            }
        });
    }

    /**
     * 获取数据
     */
    private void getDataList(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("usrId", CommonUtils.getCurrentUsrId());
        // For example, page 2 gives start 20 and limit 10, which asks for records 20 to 29.
        int startIndex = currentPageNo * 10;
        params.put("start", String.valueOf(startIndex));
        params.put("limit", String.valueOf(10));
        KLog.d("params",params);
        HttpManager.getInstance().post("http://api.app.example/tlq-app/1_0/guestFamily/getMyGuestFamilyList.do", params,
                new SimpleCallBack<ArrayList<GuestFamilyInf>>(this) {
                    @Override
                    public void onResponse(ArrayList<GuestFamilyInf> response) {
                        // A null response is counted as an empty page.
                        int thisPageSize = (response == null) ? 0 : response.size();

                        if (isRefresh) {
                            // A refresh replaces all rows with this page and stops the
                            // pull-to-refresh spinner.
                            recyclerAdapter.setNewData(response);
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            // Load-more appends only non-empty pages, leaving the existing rows
                            // untouched otherwise.
                            if (thisPageSize > 0)
                                recyclerAdapter.addData(response);
                        }

                        // A short page marks the end. For example, 7 results call loadMoreEnd and
                        // no more pages are requested. A full page of 10 keeps load-more enabled,
                        // so exactly 10 families cost one extra request that returns 0 and then
                        // ends.
                        if (thisPageSize < 10) {
                            recyclerAdapter.loadMoreEnd();
                        } else {
                            recyclerAdapter.loadMoreComplete();
                            recyclerAdapter.setEnableLoadMore(true);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        // A failed refresh stops the spinner; a failed load-more steps the page
                        // back so that a retry asks for the same page.
                        if (isRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            currentPageNo--;
                            recyclerAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only on RESULT_OK when the request code is ACTION_TO_GUEST_FAMILY_INF; other
        // results leave the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.ACTION_TO_GUEST_FAMILY_INF:
                    initOrRefresh();
                    break;
            }
        }
    }
}
