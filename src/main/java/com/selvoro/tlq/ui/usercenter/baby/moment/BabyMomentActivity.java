/*
 * Shows a pull-to-refresh, paged list of one baby's moments, fetched ten at a time from a remote
 * endpoint once the base activity has found the baby. Refresh, scroll-triggered load-more and a
 * confirmed return from the publish screen all lead into getMomentList, which builds the request
 * offset from currentPageNo. A generation counter shared between refresh and response handling
 * drops replies to requests sent before the latest refresh. Each response then decides whether
 * load-more stays enabled.
 */
package com.selvoro.tlq.ui.usercenter.baby.moment;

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
import com.selvoro.tlq.ui.entity.MomentInf;
import com.selvoro.tlq.ui.usercenter.baby.BabyBaseActivity;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BabyMomentActivity extends BabyBaseActivity {
    private RecyclerView recyclerView;
    private BabyMomentRecyclerAdapter recyclerAdapter;
    /**
     * Zero-based page index. The request offset is this value times ten.
     */
    private int currentPageNo = 0;
    /**
     * Raised on every refresh. Responses tagged with an older value are ignored.
     */
    private int requestGeneration = 0;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void createUIOnBabyFound() {
        initTitle();

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(BabyMomentActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });
        // The adapter starts with an empty list, so the empty view set below stands in until data
        // arrives.
        recyclerAdapter = new BabyMomentRecyclerAdapter(this, recyclerView, new ArrayList<MomentInf>());
        View emptyView = LayoutInflater.from(BabyMomentActivity.this).inflate(R.layout.empty_view, recyclerView, false);
        TextView tvNoData = emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("这里空空如也，赶紧去发布宝宝动态吧");
        recyclerAdapter.setEmptyView(emptyView);
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        recyclerView.setAdapter(recyclerAdapter);

        // The first load goes through the refresh path, so it also resets the page and the
        // generation.
        initOrRefresh();
    }

    private void initTitle() {
        titleBar.setTitleBarMode(19);
        titleBar.setTitle(baby.getBabyNick());
        titleBar.setRightIcon(R.drawable.ic_add_camera);
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean isFastClick) {
        super.performActionOnTitleRight(v, isFastClick);
        startActivityForResult(new Intent(BabyMomentActivity.this, PublishActivity.class).putExtra("baby", baby), RequestCode.ADD_MOMENT);
    }

    private void initOrRefresh() {
        // Posting defers the reset and request to this thread's message queue rather than running
        // them inside the caller.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
                    // Load-more stays off while page 0 reloads, so a scroll-triggered load cannot
                    // increment the page number during the refresh. The response handler re-enables
                    // it only after a full page arrives.
                    recyclerAdapter.setEnableLoadMore(false);
                }
                // This makes any request still in flight stale. For example, a page-2 reply
                // captured under generation 1 arrives after this bump to 2 and is discarded.
                requestGeneration++;
                currentPageNo = 0;
                getMomentList(true);
            }
        });
    }

    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The page advances before the request is built, so the first load-more asks for
                // start=10.
                currentPageNo++;
                getMomentList(false);
            }
        });
    }

    private void getMomentList(final boolean isRefresh) {
        // The generation is captured when the request is sent and compared against the current one
        // when the reply comes back.
        final int generation = requestGeneration;
        HashMap<String, String> params = new HashMap<>();
        // For example, page 2 gives start=20 and limit=10.
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));
        params.put("requestFrom", "BABYALBUM");
        params.put("usrId", CommonUtils.getCurrentUsrId());
        params.put("babyId", baby.getBabyId());
        KLog.d("params", params);
        HttpManager.getInstance().post("https://api.moments.example/tlq-app/1_0/tlq/getMomentList.do", params, new SimpleCallBack<ArrayList<MomentInf>>(this) {
            @Override
            public void onResponse(ArrayList<MomentInf> response) {
                if (generation != requestGeneration) {
                    return;
                }
                int count = 0;
                if (response != null) {
                    count = response.size();
                }
                // A refresh replaces the whole list, even with a null or empty reply, and stops
                // the spinner. A load-more appends only when items came back.
                if (isRefresh) {
                    recyclerAdapter.setNewData(response);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    if (count > 0) {
                        recyclerAdapter.addData(response);
                    }
                }

                // A reply with fewer than ten items, including none or null, is treated as the
                // last page. For example, 7 items ends load-more, while exactly 10 keeps it
                // enabled, and a following empty page then ends it.
                if (count < 10) {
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
        // Only a confirmed publish reloads from page 0. The list is then scrolled back to its
        // head.
        if (resultCode == RESULT_OK && requestCode == RequestCode.ADD_MOMENT) {
            initOrRefresh();
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected int getLayoutResource() {
        // The layout must provide the swipe_refresh_layout and recycler ids that the setup code
        // looks up.
        return R.layout.common_recyclerview;
    }
}
