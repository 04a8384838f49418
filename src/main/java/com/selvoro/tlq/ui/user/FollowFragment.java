/*
 * Shows a paged list of users for one user id, either fans or followed users depending on
 * requestFrom, with pull-to-refresh and load-more. newInstance stores the id, the mode and the tab
 * name, and initViews builds the list and starts the first load. sendMessageForGetData,
 * pull-to-refresh and load-more all end in getUsrList, which requests pages of 10 and shares
 * currentPageNo between refresh and load-more. A refresh resets the page to 0 and replaces the
 * list; load-more advances the page and appends. A reply shorter than 10 items marks the end of
 * the data.
 */
package com.selvoro.tlq.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.selvoro.tlq.ui.base.BaseTabFragment;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 粉丝、关注列表
 */

public class FollowFragment extends BaseTabFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private UsrListRecyclerAdapter recyclerAdapter;

    private String usrId;
    private String requestFrom;
    /**
     * Zero-based page index; the request offset is currentPageNo * 10.
     */
    private int currentPageNo = 0;
    public FollowFragment() {
        // Required empty public constructor
    }

    /**
     * The fields are set directly for immediate use and are also copied into the arguments,
     * because a fragment the framework recreates through the empty constructor keeps only its
     * arguments.
     */
    public static FollowFragment newInstance(String title,String usrId,String requestFrom) {
        FollowFragment fragment = new FollowFragment();
        fragment.setTabName(title);
        fragment.usrId = usrId;
        fragment.requestFrom = requestFrom;
        Bundle args = new Bundle();
        args.putString("usrId", usrId);
        args.putString("requestFrom", requestFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.common_recyclerview_no_titlebar;
    }


    @Override
    protected void initViews(View contentView) {
        // Restores the id and mode from the arguments only when the fields are empty, as after
        // recreation.
        if (usrId == null && getArguments() != null) {
            usrId = getArguments().getString("usrId");
            requestFrom = getArguments().getString("requestFrom");
        }
        swipeRefreshLayout = contentView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = contentView.findViewById(R.id.recycler);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });
        recyclerAdapter =
                new UsrListRecyclerAdapter(new ArrayList<UsrBasicInf>(), mActivity,usrId,requestFrom);


        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_view, recyclerView, false);
        TextView tvNoData = emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("这里空空如也");
        recyclerAdapter.setEmptyView(emptyView);

        //设置加载更多
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UsrBasicInf itemObject = (UsrBasicInf)adapter.getData().get(position);
                String userRole = itemObject.getUsrRole();
                // Only the "usr" and "merchant" roles open a home page; a row with any other role
                // does nothing on click.
                if ("usr".equals(userRole)) {
                    startActivity( new Intent(mActivity, com.selvoro.tlq.ui.user.UsrHomeActivity.class).putExtra("usrId", itemObject.getUserId()));
                } else if ("merchant".equals(userRole)) {
                    startActivity( new Intent(mActivity, MerchantHomeActivity.class).putExtra("usrId", itemObject.getUserId()));
                }

            }
        });
        recyclerView.setAdapter(recyclerAdapter);
        // Loads when the view is created, as well as whenever the host activity asks.
        sendMessageForGetData();
    }

    @Override
    public void sendMessageForGetData() {
        // A Handler created on this thread posts to its looper, so the load runs after the current
        // UI work returns instead of inside the caller.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                initOrRefresh();
            }
        });

    }

    //获取数据
    private void initOrRefresh(){
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Load-more is switched off during a refresh so a bottom-reached event cannot
                // advance currentPageNo while it is being reset. The null check covers calls made
                // before initViews has built the adapter.
                if(recyclerAdapter!=null){
                    recyclerAdapter.setEnableLoadMore(false);
                }
                currentPageNo = 0;
                getUsrList(true);
            }
        });
    }

    private void loadMore(){
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The page advances before the request: after the first page (0), the next call
                // asks for start=10.
                currentPageNo++;
                getUsrList(false);
            }
        });
    }

    private void getUsrList(final boolean isRefresh){
        // With no user id there is nothing to query, so no request is sent.
        if (!TextUtils.isEmpty(usrId)) {
            Map<String, String> params = new HashMap<String, String>();
            // currentUsrId is added only for a logged-in user whose id is not empty.
            if (CommonUtils.isLogin()&&!TextUtils.isEmpty(CommonUtils.getCurrentUsrId())) {
                params.put("currentUsrId", CommonUtils.getCurrentUsrId());
            }
            params.put("usrId", usrId);
            params.put("requestFrom", requestFrom);
            // Offset and page size: page 2 sends start=20 and limit=10.
            params.put("start", currentPageNo * 10 + "");
            params.put("limit", 10 + "");
            KLog.d("params", params);
            String url = "http://api.social.example/tlq-app/1_0/user/getUsrList.do";
            HttpManager.getInstance().post(url, params, new SimpleCallBack<ArrayList<UsrBasicInf>>(mActivity) {
                @Override
                public void onResponse(ArrayList<UsrBasicInf> response) {
                    // A null response counts as zero items.
                    int size = 0;
                    if (response == null) {
                        size = 0;
                    } else {
                        size = response.size();
                    }
                    if (isRefresh) {
                        if (recyclerAdapter != null) {
                            // A refresh replaces the whole list and stops the spinner; load-more
                            // appends only non-empty pages.
                            recyclerAdapter.setNewData(response);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        if (size > 0 && recyclerAdapter != null) {
                            recyclerAdapter.addData(response);
                        }
                    }
                    // Fewer than 10 items means this was the last page, so 7 items ends loading.
                    // Exactly 10 re-enables load-more, so a final full page leads to one more
                    // request, and that reply ends loading.
                    if (size < 10 && recyclerAdapter != null) {
                        recyclerAdapter.loadMoreEnd();
                    } else {
                        if (recyclerAdapter != null) {
                            recyclerAdapter.loadMoreComplete();
                            recyclerAdapter.setEnableLoadMore(true);
                        }
                    }
                }
            });
        }
    }
}
