/*
 * Shows one user's moments as a paged, swipe-to-refresh list. newInstance stores the user id, and
 * initViews wires the refresh and load-more listeners before starting the first load. Refresh
 * resets the shared currentPageNo to 0 and load-more increments it. Both paths then call
 * getMomentList, which requests ten items starting at currentPageNo times ten. Its response either
 * replaces or appends the adapter data, then either ends paging or re-enables it.
 */
package com.selvoro.tlq.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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
import com.selvoro.tlq.ui.base.BaseTabFragment;
import com.selvoro.tlq.ui.entity.MomentInf;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class UsrMomentFragment extends BaseTabFragment {

    /**
     * The id is kept both in this field and in the arguments. A fragment the system recreates from
     * its arguments starts with this field null.
     */
    private String usrId;
    /**
     * Zero-based page index; the request offset is this value times the page size of 10.
     */
    private int currentPageNo = 0;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private UsrMomentRecyclerAdapter recyclerAdapter;

    /**
     * The tab name goes to BaseTabFragment, while the id goes into the field and the "usrId"
     * argument read back in initViews.
     */
    public static UsrMomentFragment newInstance(String id, String tabName) {
        UsrMomentFragment fragment = new UsrMomentFragment();
        fragment.usrId = id;
        Bundle args = new Bundle();
        args.putString("usrId", id);
        fragment.setArguments(args);
        fragment.setTabName(tabName);
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.common_recyclerview_no_titlebar;
    }

    @Override
    protected void initViews(View parentView) {
        // The field wins when set; otherwise the id is restored from the arguments.
        if (usrId == null && getArguments() != null) {
            usrId = getArguments().getString("usrId");
        }
        // With no id, no views are bound, the adapter is never created and no request is sent.
        if (TextUtils.isEmpty(usrId)) {
            return;
        }
        swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) parentView.findViewById(R.id.recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });

        recyclerAdapter = new UsrMomentRecyclerAdapter(this, recyclerView, new ArrayList<>());

        // The adapter shows this view when its data is empty. It is inflated against recyclerView
        // without attaching, so its layout params resolve.
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_view, recyclerView, false);
        TextView tvNoData = emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("\u8fd9\u91cc\u7a7a\u7a7a\u5982\u4e5f\uff0c\u8be5\u7528\u6237\u8fd8\u6ca1\u6709\u516c\u5f00\u81ea\u5df1\u7684\u5b9d\u5b9d\u52a8\u6001\uff0c\u7a0d\u540e\u518d\u8bd5\u5427");
        recyclerAdapter.setEmptyView(emptyView);


        // Bound to recyclerView so that scrolling near the end calls loadMore.
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        recyclerView.setAdapter(recyclerAdapter);

        // Triggers the first page load once the views are wired.
        sendMessageForGetData();
    }

    @Override
    public void sendMessageForGetData() {
        // Posting defers the load until after the current main-thread message, such as initViews,
        // returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initOrRefresh();
            }
        });
    }

    private void initOrRefresh() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                //这个已经在刷新了，就先把Loadmore关了
                if (recyclerAdapter != null) {
                    // Turning off load-more while a refresh is in flight stops a scroll from
                    // incrementing the page and appending to data that is about to be replaced.
                    recyclerAdapter.setEnableLoadMore(false);
                }
                currentPageNo = 0;
                getMomentList(true);
            }
        });
    }

    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // For example, after page 0 (start 0) a load-more makes the page 1 and the next
                // request starts at 10.
                currentPageNo ++;
                getMomentList(false);//lodemore
            }
        });
    }

    private void getMomentList(final boolean isRefresh) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("usrId", usrId);
        // A logged-in user viewing their own id sends one requestFrom value; everyone else sends
        // the other.
        if (CommonUtils.isLogin() && CommonUtils.getCurrentUsrId().equals(usrId)) {
            paramsMap.put("requestFrom", "MYTLQ");
        } else {
            paramsMap.put("requestFrom", "USRTLQ");
        }
        // For example, page 2 gives start "20" and limit "10".
        paramsMap.put("start", String.valueOf(currentPageNo * 10));
        paramsMap.put("limit", String.valueOf(10));

        KLog.d("params", paramsMap);
        HttpManager.getInstance().post("http://api.app.example/tlq-app/1_0/tlq/getMomentList.do", paramsMap, new SimpleCallBack<ArrayList<MomentInf>>(mActivity) {
            @Override
            public void onResponse(ArrayList<MomentInf> response) {
                // A null response is counted as zero items.
                int reponseSize = response == null ? 0 : response.size();
                if (isRefresh) { //刷新
                    if (recyclerAdapter != null) {
                        // A refresh replaces the data even when the response is null or empty, so
                        // the empty view appears.
                        recyclerAdapter.setNewData(response);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else if (reponseSize > 0 && recyclerAdapter != null) {//lodemore
                    recyclerAdapter.addData(response);
                }

                //如果页面数量小于 required size， 说明这是最后一页
                if (reponseSize < 10 && recyclerAdapter != null) {
                    //completeAndFinish
                    recyclerAdapter.loadMoreEnd();
                } else if (recyclerAdapter != null) { //刷新和LOAD更多都要处理
                    // Fewer than 10 items marks the last page, so loadMoreEnd stops paging; for
                    // example, 7 items end the list. A full page of 10 completes this load and
                    // re-enables load-more, which also undoes the disable set on refresh.
                    recyclerAdapter.loadMoreComplete();
                    recyclerAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A successful return from the login screen started for this list rebinds every
                // row without fetching the data again.
                case RequestCode.LOGIN_FOR_USR_MOMENT:
                    recyclerAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
