/*
 * Shows a paged newsletter list in a vertical list laid out in reverse, and opens an item's link
 * in a web view when it is tapped. initViews builds the list and adapter, then calls init to fetch
 * the first page; scrolling to the end triggers loadMore, which advances currentPageNo and fetches
 * the next page. Both paths go through getDataList, whose response either replaces or appends the
 * adapter data and decides whether further loading stays enabled. Each successful response also
 * records the current time under a shared-preference key.
 */
package com.selvoro.tlq.ui.message.newsletter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.common.CommonWebViewActivity;
import com.selvoro.tlq.ui.entity.NewsletterItemInf;
import com.selvoro.tlq.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class NewsletterActivity extends YMBaseActivity {

    private RecyclerView recyclerView;

    private NewsletterItemListRecyclerAdapter recyclerAdapter;

    /**
     * Zero-based page index shared by init, loadMore and getDataList; getDataList reads it to
     * compute the request offset, so it must be set before each fetch.
     */
    private int currentPageNo = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview_without_swiperefresh_bg_gray;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitle("亲子小报");

        recyclerView = (RecyclerView) this.findViewById(R.id.recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout places the first item of the data at the bottom and fills the list
        // upward.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerAdapter = new NewsletterItemListRecyclerAdapter(this, new ArrayList<NewsletterItemInf>());
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewsletterItemInf item = (NewsletterItemInf) adapter.getData().get(position);
                // Taps on items with no URL do nothing.
                if (item != null && !TextUtils.isEmpty(item.getItemUrl())) {
                    startActivity(new Intent(NewsletterActivity.this, CommonWebViewActivity.class)
                            .putExtra("url", item.getItemUrl())
                            .putExtra("pageTitle", "亲子小报"));
                }
            }
        });
        recyclerView.setAdapter(recyclerAdapter);

        init();
    }

    private void init() {
        // Posted to the current thread's message queue, so the reset and first fetch run after
        // initViews returns. Load more is switched off first so scrolling cannot request a later
        // page while page 0 is pending.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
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
                // The page index advances before the fetch, so with a page size of 3, page 2
                // requests start 6 and limit 3.
                currentPageNo++;
                getDataList(false);
            }
        });
    }

    private void getDataList(final boolean isInit) {
        int pageSize = 3;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("start", String.valueOf(currentPageNo * pageSize));
        params.put("limit", String.valueOf(pageSize));
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.sample-app.example/tlq-app/1_0/tlq/getNewsletterItemList.do",
                params, new SimpleCallBack<ArrayList<NewsletterItemInf>>(false, this) {
                    @Override
                    public void onResponse(ArrayList<NewsletterItemInf> list) {
                        // A null list counts as size 0, but on init it is still handed to
                        // setNewData.
                        int mListSize = list == null ? 0 : list.size();
                        if (isInit) {
                            recyclerAdapter.setNewData(list);
                        } else {
                            if (mListSize > 0) {
                                recyclerAdapter.addData(list);
                            }
                        }

                        // A page shorter than pageSize is treated as the last one. For example, 2
                        // items against 3 ends loading, while exactly 3 re-enables it, so a later
                        // request may come back empty and end it then.
                        if (mListSize < pageSize) {
                            recyclerAdapter.loadMoreEnd();
                        } else {
                            recyclerAdapter.loadMoreComplete();
                            recyclerAdapter.setEnableLoadMore(true);
                        }

                        // The timestamp is written after every successful response, whether it
                        // carries the first page or a later one.
                        SharedPrefUtil.put("LAST_OPEN_NEWSLETTER_TIME",
                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                    }
                });
    }


}
