/*
 * Shows a paged list of messages of type "07" addressed to the current user, loaded ten at a time
 * into AtMeMessageRecyclerAdapter, with swipe-to-refresh and scroll-triggered loading. Refresh and
 * load more both go through getMessageList and share currentPageNo as the page cursor. Refresh
 * resets it to 0 and replaces the list; load more increments it and appends. The adapter's follow
 * button calls back into followUsr, and a successful return from the send-message screen triggers
 * a refresh.
 */
package com.selvoro.tlq.ui.message.atme;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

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
import com.selvoro.tlq.ui.entity.AtMeMsgDto;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

    public class AtMeMessageActivity extends YMBaseActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private AtMeMessageRecyclerAdapter recyclerAdapter;

    /**
     * Zero-based page index shared by refresh and load more. getMessageList turns it into the
     * start offset, so page 2 requests rows from 20.
     */
    private int currentPageNo = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        titleBar.setTitle("@我的");

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });

        recyclerView = findViewById(R.id.recycler);
        recyclerAdapter = new AtMeMessageRecyclerAdapter(this);
        recyclerView.setAdapter(recyclerAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        // 初始化加载数据
        initOrRefresh();
    }

    /**
     * Posted to the current thread's queue, so the reset runs after the calling callback returns.
     * Load more is switched off first so no append request starts while page 0 is reloading. The
     * response turns it back on only when a full page arrives.
     */
    private void initOrRefresh() {
        new Handler().post(new Runnable() {
            public void run() {
                if (recyclerAdapter != null) {
                    recyclerAdapter.setEnableLoadMore(false);
                }

                currentPageNo = 0;
                getMessageList(true);
            }
        });
    }

    /**
     * The page is advanced before the request, so the offset in getMessageList already points at
     * the next ten rows.
     */
    private void loadMore() {
        new Handler().post(new Runnable() {
            public void run() {
                currentPageNo++;
                getMessageList(false);
            }
        });
    }

    private void getMessageList(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("toUsrId", CommonUtils.getCurrentUsrId());
        params.put("msgType", "07");

        // The offset is the page times the page size of 10, so page 3 gives start 30 and limit 10.
        params.put("start", currentPageNo * 10 + "");
        params.put("limit", 10 + "");

        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.app-host.example/tlq-app/1_0/tlq/getAtMeMsgDtoList.do", params, new SimpleCallBack<ArrayList<AtMeMsgDto>>(this) {
            @Override
            public void onResponse(ArrayList<AtMeMsgDto> atMeMsgDtos) {
                // A null response counts as an empty page.
                int listSize = atMeMsgDtos == null ? 0 : atMeMsgDtos.size();

                // Refresh replaces the whole list and stops the pull-down spinner. Load more
                // appends only when rows came back.
                if (isRefresh) {
                    recyclerAdapter.setNewData(atMeMsgDtos);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    if (listSize > 0) {
                        recyclerAdapter.addData(atMeMsgDtos);
                    }
                }

                // Fewer than 10 rows means the last page was reached, so the adapter stops asking
                // for more. A full page keeps loading enabled, which also re-enables it after a
                // refresh.
                if (listSize < 10) {
                    recyclerAdapter.loadMoreEnd();
                } else {
                    recyclerAdapter.loadMoreComplete();
                    recyclerAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    /**
     * Follows the given user as the current user. Whatever flag comes back, the button is switched
     * to the same grey followed state the adapter draws for an already-followed user. Its click
     * listener is removed so the request cannot be sent twice. A false result is shown as already
     * followed.
     */
    public void followUsr(UsrBasicInf usrBasicInf, final Button bFollowUsr) {

        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", usrBasicInf.getUserId());
        params.put("followedBy", CommonUtils.getCurrentUsrId());

        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.app-host.example/tlq-app/1_0/user/followUsr.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean followSuccess) {

                if (followSuccess) {
                    ToastUtil.showToast("关注TA成功");
                }else {
                    ToastUtil.showToast("已关注TA");
                }

                bFollowUsr.setText("已关注TA");
                bFollowUsr.setBackgroundResource(R.drawable.item_border_all_gray);
                bFollowUsr.setTextColor(getResources().getColor(R.color.lightGray));
                bFollowUsr.setOnClickListener(null);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the send-message request reloads the list.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode.SEND_MSG) {
                // 从发私信页面返回后刷新消息
                initOrRefresh();
            }
        }
    }
}
