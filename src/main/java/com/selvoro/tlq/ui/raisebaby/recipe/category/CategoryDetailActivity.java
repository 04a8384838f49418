/*
 * Shows the recipes of one category as a paged list, ten per page, optionally topped by a web page
 * header for the category. The category id, title and content URL arrive as intent extras. The id
 * is sent as "tagId" to the recipe list endpoint, with the user id added when logged in.
 * initOrRefresh and loadMore drive getRecipeList: page zero replaces the list, later pages append,
 * and a short page ends load-more. The header's web view is created only when a content URL is
 * present and is destroyed in onDestroy.
 */
package com.selvoro.tlq.ui.raisebaby.recipe.category;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.BaseWebView;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.RecipeInf;
import com.selvoro.tlq.ui.raisebaby.recipe.RecipeDetailActivity;
import com.selvoro.tlq.ui.raisebaby.recipe.RecipeListRecyclerAdapter;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryDetailActivity extends YMBaseActivity {


    /**
     * Zero-based page index. The offset sent is currentPageNo * 10.
     */
    private int currentPageNo=0;

    private String categoryId;
    private String categoryName;
    private String categoryContentUrl;


    private BaseWebView webView;
    private ProgressBar progressBar;

    private RecyclerView recyclerView;
    private RecipeListRecyclerAdapter recyclerAdapter;
    /**
     * Starts as the list handed to the adapter. Each response later reassigns this field to the
     * response list.
     */
    private List<RecipeInf> dataList;


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_category_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        categoryId=this.getIntent().getStringExtra("categoryId");
        categoryName=this.getIntent().getStringExtra("categoryName");
        categoryContentUrl=this.getIntent().getStringExtra("categoryContentUrl");

        // titleBar comes from YMBaseActivity.
        titleBar.setTitle(categoryName);
        recyclerView = findViewById(R.id.recycler);
        dataList=new ArrayList<>();
        recyclerAdapter = new RecipeListRecyclerAdapter(this,dataList);
        recyclerView.setAdapter(recyclerAdapter);
        // Posted, so the first request runs after initViews finishes and the header and listeners
        // below are attached.
        initOrRefresh();
        LinearLayoutManager manager=new LinearLayoutManager(this);

        recyclerView.setLayoutManager(manager);

        //如果有分类的内容页面
        if(!TextUtils.isEmpty(categoryContentUrl)) {
            // An empty or null URL means no header and no web view, so webView stays null.
            recyclerAdapter.addHeaderView(createHeader());
        }

        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        },recyclerView);



        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showRecipeDetail((RecipeInf)adapter.getData().get(position));
            }
        });



    }



    /**
     * Inflates the header, wires the progress bar into the web view and starts loading the
     * category page. It keeps the web view in a field so onDestroy can release it.
     */
    private View createHeader() {
        // No parent is given, so the header's root layout parameters are not resolved against a
        // container.
        View view=LayoutInflater.from(this).inflate(R.layout.view_recipecategoryactivity_header,null);
        this.webView = view.findViewById(R.id.webview);
        this.progressBar = view.findViewById(R.id.webview_progressbar);
        webView.init(progressBar);
        webView.loadUrl(categoryContentUrl);
        return  view;
    }

    private void showRecipeDetail(RecipeInf selectedRecipe) {
        startActivity(new Intent(CategoryDetailActivity.this, RecipeDetailActivity.class)
                .putExtra("recipeId",selectedRecipe.getRecipeId()));
    }


    private void initOrRefresh(){

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(recyclerAdapter!=null) {
                    recyclerAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
                }
                // The page is reset inside the posted task, so a refresh always starts at offset
                // 0.
                currentPageNo=0;
                getRecipeList(true);
            }
        });
    }

    private void loadMore(){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The counter is raised before the request, so page 1 asks for start 10.
                currentPageNo++;
                getRecipeList(false);
            }
        });
    }




    private void getRecipeList(final boolean isInit) {
        HashMap<String,String> params =new HashMap<String,String>();
        params.put("tagId", categoryId);
        if(CommonUtils.isLogin()) {
            params.put("usrId", CommonUtils.getCurrentUsrId());
        }
        params.put("start", String.valueOf( currentPageNo* 10));
        params.put("limit",  String.valueOf(10));

        KLog.d("params",params);

        HttpManager.getInstance().post("http://api.recipes.example/tlq-app/1_0/tlq/getRecipeList.do", params,new SimpleCallBack<ArrayList<RecipeInf>>(this) {
            @Override
            public void onResponse(ArrayList<RecipeInf> response) {
                dataList=response;
                // A null response counts as zero items, so it ends paging.
                int len=response==null?0:response.size();
                if (isInit) {
                    recyclerAdapter.setNewData(response);
                } else {
                    if (len > 0) {
                        recyclerAdapter.addData(response);
                    }
                }
                // A page of fewer than 10 is treated as the last. A full final page needs one more
                // empty request before load-more ends.
                if (len < 10) {
                    recyclerAdapter.loadMoreEnd();//设置了这个加载更多就消失不见  ，不能再加载
                } else {//不管刷新还是获取更多 len >= 10，当可以加载更多的时候就设置相关属性
                    recyclerAdapter.loadMoreComplete();//完成加载更多，不调用这个加载样式会一直加载
                    recyclerAdapter.setEnableLoadMore(true);//开启可加载
                }
            }
        });

    }



    @Override
    protected void onDestroy() {
        // The web view exists only when the header was created. It is cleared after destroy so a
        // repeat call does nothing.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

}
