/*
 * Lists the foods of one category ten at a time, with endless scrolling through the quick
 * adapter's load-more hook. The category id and name arrive as intent extras; the name becomes the
 * title, and both are forwarded to search from the title-bar icon. initOrRefresh resets the page
 * counter to zero and loadMore advances it. Both then call getFoodListByCategory, which replaces
 * or appends the adapter's data and decides whether more pages may exist.
 */
package com.selvoro.tlq.ui.raisebaby.recipe.food;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.FoodInf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheckListActivity extends YMBaseActivity {
    private String foodCategoryId;
    private String foodCategoryName;
    private RecyclerView recyclerView;
    private CheckListRecyclerAdapter recyclerAdapter;
    /**
     * Zero-based page index; the request offset is this value times ten.
     */
    private int currentPageNo=0;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_check_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        foodCategoryId = getIntent().getStringExtra("foodCategoryId");
        foodCategoryName = getIntent().getStringExtra("foodCategoryName");

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        titleBar.setTitle(foodCategoryName);
        titleBar.setTitleBarMode(19);
        titleBar.setRightIcon(R.drawable.ic_search);

        recyclerAdapter = new CheckListRecyclerAdapter(this, new ArrayList<FoodInf>());

        recyclerView.setAdapter(recyclerAdapter);

        // The fetch is posted to the main looper, so it runs after initViews returns, by which
        // time the layout manager and load-more listener below are attached.
        initOrRefresh();

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
    }

    private void initOrRefresh() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
                    // Load-more stays off during a refresh so a scroll to the bottom cannot fetch
                    // page 1 before page 0 has arrived; it is switched back on only after a full
                    // page returns.
                    recyclerAdapter.setEnableLoadMore(false);
                }
                currentPageNo = 0;
                getFoodListByCategory(true);
            }
        });
    }

    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Incremented before the request, so the counter names the page being fetched.
                currentPageNo++;
                getFoodListByCategory(false);
            }
        });
    }

    @Override
    protected void performActionOnTitleRight(View view, boolean status) {
        startActivity(new Intent(this, SearchFoodActivity.class)
                .putExtra("foodCategoryId", foodCategoryId)
                .putExtra("foodCategoryName", foodCategoryName)
        );
    }

    private void getFoodListByCategory(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("foodCategory", foodCategoryId);
        // Offset paging: page 0 asks for start 0 and page 3 for start 30, each with limit 10.
        params.put("start", String.valueOf(currentPageNo*10));
        params.put("limit", String.valueOf(10));

        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.host.example/tlq-app/1_0/tlq/getFoodListByCategory.do", params, new SimpleCallBack<ArrayList<FoodInf>>(this) {
            @Override
            public void onResponse(ArrayList<FoodInf> data) {
                // A null response counts as zero rows.
                int responseCount = data == null ? 0 : data.size();
                if (isRefresh) {
                    recyclerAdapter.setNewData(data);
                } else {
                    // An empty page adds nothing, but the count check below still ends paging.
                    if (responseCount>0) {
                        recyclerAdapter.addData(data);
                    }
                }
                // A short page means there are no more rows: 7 rows ends load-more, while exactly
                // 10 re-arms it, and the next request then returns fewer and ends it.
                if (responseCount < 10) {
                    recyclerAdapter.loadMoreEnd();
                } else {
                    recyclerAdapter.loadMoreComplete();
                    recyclerAdapter.setEnableLoadMore(true);
                }
            }
        });
    }
}
