/*
 * Runs a keyword search for recipes and shows the hits in a paged list, ten per page, with
 * load-more at the bottom. The search type, keyword and scope come from the launching intent. The
 * scope picks which endpoint is called and whether the current user id is sent. initOrRefresh
 * loads page zero and replaces the list, while loadMore advances the page counter and appends;
 * both go through searchRecipe, whose response decides whether load-more stays enabled. Tapping an
 * item opens its detail screen, and back or tapping the keyword returns to the search screen.
 */
package com.selvoro.tlq.ui.raisebaby.recipe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.RecipeInf;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索食谱的结果
 */

public class SearchRecipeResultActivity extends YMBaseActivity {


    /**
     * Zero-based page index. The request offset is currentPageNo * 10, so page 2 asks for start
     * 20.
     */
    private int currentPageNo =0;

    private String searchType;
    private String keyWord;
    private String  searchScope;


    private TextView tvSearch;
    private Button bBack;

    private RecyclerView recyclerView;
    private RecipeListRecyclerAdapter recyclerAdapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search_result;
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        searchType=this.getIntent().getStringExtra("searchType");
        keyWord=this.getIntent().getStringExtra("keyWord");
        searchScope=this.getIntent().getStringExtra("searchScope");

        this.tvSearch=(TextView) this.findViewById(R.id.tv_search);
        // The keyword bar here is not editable. Clicking it goes back so the user can change the
        // search.
        this.tvSearch.setText(keyWord);
        View.OnClickListener backListener= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchRecipeResultActivity.this.onBackPressed();
            }
        };
        this.tvSearch.setOnClickListener(backListener);

        bBack=(Button) this.findViewById(R.id.btn_backward);
        bBack.setOnClickListener(backListener);


        recyclerView = findViewById(R.id.recycler);
        recyclerAdapter = new RecipeListRecyclerAdapter(this,new ArrayList<>());
        recyclerView.setAdapter(recyclerAdapter);
        // The work is posted, so it runs after initViews returns, when the layout manager and
        // load-more listener below are already in place.
        initOrRefresh();
        LinearLayoutManager manager=new LinearLayoutManager(this);

        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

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

    private void showRecipeDetail(RecipeInf selectedRecipe) {
        startActivity(new Intent(SearchRecipeResultActivity.this, RecipeDetailActivity.class)
                .putExtra("recipeId",selectedRecipe.getRecipeId()));
    }


    private void initOrRefresh(){

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(recyclerAdapter!=null) {
                    recyclerAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
                }
                // The page is reset inside the posted task, so a refresh always requests start 0
                // no matter how far paging had gone.
                currentPageNo=0;
                searchRecipe(true);
            }
        });
    }

    private void loadMore(){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The counter is raised before the request. A page that returns nothing is not
                // rolled back, and loadMoreEnd then stops further requests.
                currentPageNo++;
                searchRecipe(false);
            }
        });
    }

    private void  searchRecipe(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("searchType",searchType);
        params.put("keyWord", keyWord);
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));

        KLog.d("params", params);

        // "PUBLIC" sends the user id only when logged in, while "MINE" and "FAVORITE" always send
        // it.
        String  searchUrl="";
        if("PUBLIC".equals(searchScope)) {
            searchUrl="http://api.recipes.example/tlq-app/1_0/tlq/searchRecipeByKeyword.do";
            if(CommonUtils.isLogin()) {
                params.put("usrId", CommonUtils.getCurrentUsrId());
            }
        }else  if("MINE".equals(searchScope)){
            searchUrl="http://api.recipes.example/tlq-app/1_0/tlq/searchMyPublishRecipeByKeyword.do";
            params.put("usrId",CommonUtils.getCurrentUsrId());
        }else if("FAVORITE".equals(searchScope)){
            searchUrl="http://api.recipes.example/tlq-app/1_0/tlq/searchMyFavoriteRecipeByKeyword.do";
            params.put("usrId",CommonUtils.getCurrentUsrId());
        }


        HttpManager.getInstance().post(searchUrl, params,new SimpleCallBack<ArrayList<RecipeInf>>(this) {
            @Override
            public void onResponse(ArrayList<RecipeInf> response) {

                // A null response counts as zero items.
                int len=response==null?0:response.size();
                if (isRefresh) {
                    recyclerAdapter.setNewData(response);
                } else {
                    // An empty page on load-more adds nothing but still reaches loadMoreEnd below.
                    if (len > 0) {
                        recyclerAdapter.addData(response);
                    }
                }
                // Fewer than 10 items means the last page, so a page of 7 ends paging. If the last
                // page holds exactly 10, load-more stays on until the next request returns 0 and
                // ends it.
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
    public void onBackPressed() {
        // Returns the launch intent, which still carries "keyWord", so the search screen can
        // refill its input.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

}
