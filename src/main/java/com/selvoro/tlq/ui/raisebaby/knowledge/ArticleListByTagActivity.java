/*
 * Shows a paged, pull-to-refresh list of articles for the tag whose id and name arrive as the
 * intent extras "tagId" and "tagName". Pull-to-refresh and load-more both end in getArticleList.
 * It posts the tag id with a start offset and a page size of 10. currentPageNo is the shared page
 * counter: refresh resets it to 0 and load-more advances it. The response either replaces or
 * extends the adapter's data, and a short page ends paging. Tapping a row opens
 * ArticleDetailsActivity with that article's id.
 */
package com.selvoro.tlq.ui.raisebaby.knowledge;

import android.content.Intent;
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
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.ArticleInf;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文章列表页面。
 * 显示某一标签下的文章列表
 *
 */
public class ArticleListByTagActivity extends YMBaseActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private ArticleListRecyclerAdapter recyclerAdapter;

    private String tagId;
    private String tagName;

    /**
     * Zero-based page index; the request offset is currentPageNo * 10.
     */
    private int currentPageNo = 0;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tagId = getIntent().getStringExtra("tagId");
        tagName = getIntent().getStringExtra("tagName");

        titleBar.setTitle(tagName);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);


        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        initOrRefresh();
                    }
                }
        );

        // The adapter starts with an empty list and the first page arrives through initOrRefresh.
        // No fragment is passed, so the row menu dispatches on this activity's class.
        recyclerAdapter = new ArticleListRecyclerAdapter(this, new ArrayList<ArticleInf>());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //没有数据的默认界面
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        TextView tvNoData = emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("这里空空如也，请稍后再试吧");
        // The adapter shows this view whenever its data list is empty, for example when the tag
        // has no articles.
        recyclerAdapter.setEmptyView(emptyView);

        // Passing recyclerView lets the adapter watch its scrolling and ask for the next page
        // while load-more is enabled.
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data list directly, because this list has no
                // header view.
                ArticleInf article = (ArticleInf) adapter.getData().get(position);
                startActivity(new Intent(ArticleListByTagActivity.this, ArticleDetailsActivity.class).putExtra("articleId", article.getArticleId()));
            }
        });

        recyclerView.setAdapter(recyclerAdapter);

        initOrRefresh();
    }

    /**
     * Load-more is disabled before page 0 is reloaded, so a scroll cannot append while the list is
     * being replaced; the response turns it back on only after a full page. The work is posted to
     * the message queue, so when called from initViews it runs after the rest of setup has
     * finished.
     */
    private void initOrRefresh() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(recyclerAdapter != null){
                    recyclerAdapter.setEnableLoadMore(false); //这里的作用是防止下拉刷新的时候还可以上拉加载
                }
                currentPageNo = 0;
                getArticleList(true);
            }
        });
    }

    /**
     * The page advances before the request, e.g. from page 1 to 2, which asks for start 20.
     */
    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                currentPageNo += 1;
                getArticleList(false);
            }
        });
    }

    /**
     * isRefresh chooses between replacing the list and appending to it.
     */
    private void getArticleList(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("tagId1", tagId);

        String start = String.valueOf(currentPageNo*10);
        params.put("start", start);
        String limit = String.valueOf(10);
        params.put("limit", limit);

        KLog.d("params", params);

        HttpManager httpManager = HttpManager.getInstance();

        httpManager.post("http://api.article-service.example/tlq-app/1_0/tlq/getArticleListByTag.do", params, new SimpleCallBack<ArrayList<ArticleInf>>(this) {
                    @Override
                    public void onResponse(ArrayList<ArticleInf> articleInfs) {
                        // A null response counts as zero items.
                        int resultCnt = (articleInfs == null) ? 0 : articleInfs.size();
                        if(isRefresh){
                            recyclerAdapter.setNewData(articleInfs);
                            // Only the refresh path stops the pull-to-refresh spinner.
                            swipeRefreshLayout.setRefreshing(false);
                        }else{
                            if(resultCnt > 0){
                                recyclerAdapter.addData(articleInfs);
                            }
                        }
                        // Fewer than 10 items ends paging: e.g. 7 items call loadMoreEnd, while
                        // exactly 10 keep load-more on and the next scroll asks for the following
                        // offset.
                        if(resultCnt < 10){
                            recyclerAdapter.loadMoreEnd();
                        }else{
                            recyclerAdapter.loadMoreComplete();
                            recyclerAdapter.setEnableLoadMore(true);
                        }
                    }
        });
    }
    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview;
    }
}
