/*
 * Shows the signed-in user's own published recipes in a list, fetched ten at a time, with
 * pull-to-refresh and load-more when the user scrolls to the end. initOrRefresh and loadMore each
 * post a task to a main-thread Handler. The task sets the shared currentPageNo and calls
 * getRecipeList. Its response either replaces or appends the adapter's rows, then decides whether
 * load-more stays enabled. Tapping a row opens the recipe's detail screen, and a row's context
 * menu offers sharing.
 */
package com.selvoro.tlq.ui.raisebaby.recipe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.alertview.AlertView;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.thirdpart.BaseThirdPartApiManager;
import com.selvoro.tlq.lib.thirdpart.ShareManager;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.RecipeInf;
import com.selvoro.tlq.ui.entity.ShareObj;
import com.selvoro.tlq.ui.raisebaby.audio.adapter.OnContextMenuClickListener;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MyRecipeListActivity extends YMBaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RecipeListRecyclerAdapter recyclerAdapter;
    /**
     * Zero-based page index, sent to the server as the item offset currentPageNo * 10.
     * initOrRefresh resets it to 0, and loadMore adds one before each request.
     */
    private int currentPageNo = 0;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitleBarMode(19);
        titleBar.setTitle("我发布的食谱");
        titleBar.setRightIcon(R.drawable.ic_search);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView)findViewById(R.id.recycler);

        //设置为垂直布局，这也是默认的
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });

        // The adapter starts with an empty list. Real rows arrive through setNewData when the
        // refresh posted at the end of initViews gets its response.
        recyclerAdapter = new RecipeListRecyclerAdapter(MyRecipeListActivity.this, new ArrayList<>());
        //在数据（对应的适配器）为空时显示
        View emptyView = LayoutInflater.from(MyRecipeListActivity.this).inflate(R.layout.empty_view, recyclerView, false);
        ((TextView)emptyView.findViewById(R.id.tv_no_data)).setText("这里空空如也，请稍后再试吧");
        recyclerAdapter.setEmptyView(emptyView);
        // Passing recyclerView lets the adapter call loadMore once the user scrolls to the end of
        // the list.
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecipeInf recipeInf = (RecipeInf) adapter.getData().get(position);
                startActivity(new Intent(MyRecipeListActivity.this, RecipeDetailActivity.class)
                .putExtra("recipeId", recipeInf.getRecipeId()));
            }
        });
        recyclerAdapter.setOnContextMenuClickListener(new OnContextMenuClickListener<RecipeInf>() {
            @Override
            public void onContextMenuClick(final RecipeInf data) {
                // Action sheet built from the common_context_menu_mine string array, plus a cancel
                // button. Only the entry at position 0 does anything: it shares the recipe the
                // menu was opened for.
                new AlertView(null, null, "取消",
                        null, getResources().getStringArray(R.array.common_context_menu_mine),
                        MyRecipeListActivity.this, AlertView.Style.ActionSheet, new AlertView.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            shareRecipe(data);
                        }
                    }
                }).setCancelable(true).show();
            }
        });
        recyclerView.setAdapter(recyclerAdapter);
        // The first load is posted, so it runs after initViews has returned.
        initOrRefresh();
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean hasIcon2) {
        super.performActionOnTitleRight(v, hasIcon2);
        startActivity(new Intent(MyRecipeListActivity.this, SearchRecipeActivity.class)
        .putExtra("searchScope", "MINE"));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview;
    }

    /**
     * 初始化或刷新数据
     */
    private void initOrRefresh(){
        //页面初始化加载已经禁止上拉加载
        //刷新中禁止上拉加载
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Load-more is switched off before the page reset so a scroll-end trigger cannot
                // fetch a later page while page 0 is being refetched. getRecipeList turns it back
                // on only after a full page arrives.
                if(recyclerAdapter !=null) {
                    recyclerAdapter.setEnableLoadMore(false);
                }
                currentPageNo = 0;
                getRecipeList(true);
            }
        });
    }

    /**
     * 加载更多数据
     */
    private void loadMore(){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The page is bumped before the request. After the first page (start 0), a
                // load-more asks for page 1, which is start 10.
                currentPageNo = currentPageNo + 1;
                getRecipeList(false);
            }
        });
    }

    /**
     * 获取食谱列表
     */
    private void getRecipeList(final boolean isRefresh){
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", CommonUtils.getCurrentUsrId());
        // start is an item offset, not a page number. Page 3 becomes start 30, and limit stays
        // fixed at 10.
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));

        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.recipe-app.example/tlq-app/1_0/tlq/getMyRecipeList.do", params, new SimpleCallBack<ArrayList<RecipeInf>>(this) {

            @Override
            public void onResponse(ArrayList<RecipeInf> recipeInfList) {
                // A null response counts as zero items, so the size checks below still work.
                int size = recipeInfList==null?0:recipeInfList.size();
                if (isRefresh) {
                    // A refresh replaces every row with the response and stops the swipe spinner.
                    // A load-more only appends, and only when rows came back.
                    recyclerAdapter.setNewData(recipeInfList);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    if(size>0){
                        recyclerAdapter.addData(recipeInfList);
                    }
                }

                // Fewer than 10 rows means there is no further page. For example, 7 rows marks
                // loading as ended, while exactly 10 rows completes this load and re-enables the
                // load-more that initOrRefresh switched off.
                if(size<10){
                    recyclerAdapter.loadMoreEnd();
                }else {
                    recyclerAdapter.loadMoreComplete();
                    //加载成功后开启上拉加载
                    recyclerAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    /**
     * Builds a link-type share from the recipe's id, name, short description and page URL. The
     * image URL is the upload base path followed by the recipe's image path. The result is handed
     * to ShareManager with type code "03".
     */
    public void shareRecipe(RecipeInf recipeInf){
        ShareObj shareObj = new ShareObj();
        shareObj.setShareObjId(recipeInf.getRecipeId());
        shareObj.setShareObjImgUrl("http://api.recipe-app.example/tlq_upload/raisebaby/recipe/" + recipeInf.getRecipeImgUrl());
        shareObj.setShareObjTitle(recipeInf.getRecipeName());
        shareObj.setShareObjDesc(recipeInf.getShortDesc());
        shareObj.setShareObjUrl(recipeInf.getRecipeUrl());
        new ShareManager(MyRecipeListActivity.this, "03", shareObj).shareWithType(BaseThirdPartApiManager.ShareMsgType.ShareMsgTypeLink);
    }
}
