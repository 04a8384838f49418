/*
 * Shows a baby's growth records as a vertical list fetched from the server in pages of ten,
 * replaced on pull-to-refresh and extended when the user scrolls to the end. initViews builds the
 * list, wires both triggers and starts the first load. initOrRefresh and loadMore each post work
 * to a handler that sets currentPageNo and calls getData, whose callback either replaces or
 * appends the rows. A page with fewer than ten records ends load-more, and a full page turns it
 * back on. The baby comes from the field newInstance sets, or from the arguments when the field is
 * null.
 */
package com.selvoro.tlq.ui.usercenter.baby.growthrecord;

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
import com.selvoro.tlq.ui.base.BaseTabFragment;
import com.selvoro.tlq.ui.entity.BabyGrowthRecord;
import com.selvoro.tlq.ui.entity.BabyInf;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 成长记录列表
 */
public class RecordListFragment extends BaseTabFragment {

    /**
     * The baby is also kept in the fragment arguments, so a fragment the system rebuilds has it.
     */
    public static RecordListFragment newInstance(BabyInf baby, String tabName) {
        RecordListFragment instance = new RecordListFragment();
        instance.baby = baby;
        Bundle args = new Bundle();
        args.putParcelable("baby", baby);
        instance.setArguments(args);
        instance.setTabName(tabName);
        return instance;
    }

    @Override
    protected void initViews(View view) {
        // The field is only null when the fragment was built without newInstance, so the arguments
        // are read just in that case.
        if (baby == null && getArguments() != null) {
            baby = getArguments().getParcelable("baby");
        }
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });

        // Starts with an empty list; rows arrive only through getData's callback.
        adapter = new RecordRecyclerAdapter(mActivity, baby, new ArrayList<BabyGrowthRecord>());

        // Inflated against recyclerView without attaching it, so its layout params resolve but the
        // adapter decides where it is shown.
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_view, recyclerView, false);
        ((TextView) emptyView.findViewById(R.id.tv_no_data)).setText("这里空空如也，赶紧去添加宝宝成长记录吧");
        adapter.setEmptyView(emptyView);
        // Passing recyclerView lets the adapter notice when the list reaches its end and call
        // loadMore.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        recyclerView.setAdapter(adapter);
        // First load, started once all views and the adapter exist.
        sendMessageForGetData();
    }

    @Override
    public void sendMessageForGetData() {
        initOrRefresh();
    }

    private void initOrRefresh() {
        // A Handler made on this thread posts to its looper, so the reset and request run after
        // the current call returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
                // Page 0 means the request starts at offset 0.
                currentPageNo = 0;
                getData(true);
            }
        });
    }

    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Counter moves before the request: going from page 1 to page 2 asks for start 20.
                currentPageNo++;
                getData(false);
            }
        });
    }

    private void getData(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("babyId", baby.getBabyId());
        // Offset is page times ten, with a limit of ten, so page 3 requests records 30 to 39.
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.example/tlq-app/1_0/tlq/getBabyGrowthRecordList.do", params, new SimpleCallBack<ArrayList<BabyGrowthRecord>>(mActivity) {
            @Override
            public void onResponse(ArrayList<BabyGrowthRecord> response) {
                // Guards against a callback arriving when no adapter exists.
                if (adapter == null) {
                    return;
                }
                // A null response counts as zero records.
                int size = response == null ? 0 : response.size();

                if (isRefresh) {
                    adapter.setNewData(response);
                    // Only the refresh path stops the pull-down spinner.
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // An empty page adds nothing to what is already shown.
                    if (size > 0) {
                        adapter.addData(response);
                    }
                }
                // Seven records end load-more; exactly ten keep it on, so a total that is a
                // multiple of ten needs one more empty request before the end is shown.
                if (size < 10) {
                    adapter.loadMoreEnd();//没有更多数据
                } else {
                    adapter.loadMoreComplete();
                    // Re-enables load-more that initOrRefresh turned off.
                    adapter.setEnableLoadMore(true);
                }
            }
        });
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_growth_record;
    }

    /**
     * Set by newInstance or restored from the arguments in initViews; getData reads its id for
     * every request.
     */
    private BabyInf baby;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    /**
     * 当前列表的页码
     */
    private int currentPageNo = 0;

    private RecordRecyclerAdapter adapter;
}
