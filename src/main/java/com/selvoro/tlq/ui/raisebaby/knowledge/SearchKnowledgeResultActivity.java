/*
 * Shows one keyword search over articles as a paged list that loads more on scroll. initViews
 * reads the keyword, search type and scope from the launching Intent, wires the list, empty view,
 * load-more and item-click handlers, then starts the first load. initOrRefresh and loadMore both
 * adjust the shared currentPageNo and then call getArticleList, which picks an endpoint by scope
 * and requests 10 items from offset currentPageNo * 10. The response either replaces or extends
 * the adapter's data, and its size decides whether further pages are requested.
 */
package com.selvoro.tlq.ui.raisebaby.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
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
import com.selvoro.tlq.ui.entity.ArticleInf;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 知识问答检索结果页面
 */
public class SearchKnowledgeResultActivity extends YMBaseActivity {

    /**
     * Holds every result shown so far: a refresh replaces its data, and a load-more appends to it.
     */
    private ArticleListRecyclerAdapter recyclerAdapter;

    /** 列表容器组件 */
    private RecyclerView recyclerView;

    /** 当前页码 */
    private int currentPageNo = 0;

    /**
     * Set once from Intent extras in initViews and sent unchanged with every page request.
     */
    private String keyWord;
    private String searchType;
    /**
     * Selects the endpoint in getArticleList: "PUBLIC", "MINE" or "FAVORITE".
     */
    private String searchScope;
    private Button bBack;
    private TextView tvSearch;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //获取搜索内容，跳转过来的Intent
        searchType = getIntent().getStringExtra("searchType");
        keyWord = getIntent().getStringExtra("keyWord");
        searchScope = getIntent().getStringExtra("searchScope");

        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setText(keyWord);
        // One listener is shared by the keyword text and the back button, so tapping the keyword
        // also leaves this screen through the onBackPressed override below.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        tvSearch.setOnClickListener(onClickListener);

        bBack = (Button) findViewById(R.id.btn_backward);
        bBack.setOnClickListener(onClickListener);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Starts empty, so the empty view is what shows until the first response arrives.
        recyclerAdapter = new ArticleListRecyclerAdapter(this, new ArrayList<ArticleInf>());

        // 使用LinearLayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //列表为空的时候
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        ((TextView) emptyView.findViewById(R.id.tv_no_data)).setText("结果为空，请更换搜索条件或使用热门标签搜索");
        // Shown whenever the adapter's data is empty, including after a search that returns no
        // items.
        recyclerAdapter.setEmptyView(emptyView);

        // 上拉加载更多
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        // The position indexes the adapter's current data, so it covers appended pages too; the
        // article id is passed on to the detail screen.
        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleInf info = (ArticleInf) adapter.getData().get(position);
                startActivity(new Intent(SearchKnowledgeResultActivity.this, ArticleDetailsActivity.class)
                        .putExtra("articleId", info.getArticleId()));
            }
        });
        recyclerView.setAdapter(recyclerAdapter);

        // The first fetch happens here, after every listener is attached.
        initOrRefresh();
    }

    /**
     * 初始化和刷新列表
     */
    private void initOrRefresh() {
        // Posting defers the reset and fetch to a later turn of the main looper, after initViews
        // has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
                    // Load-more stays off during a refresh; only a full page of 10 items turns it
                    // back on in the response handler.
                    recyclerAdapter.setEnableLoadMore(false);
                }

                currentPageNo = 0;
                getArticleList(true);
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The page number moves forward before the request, so page 1 asks for offset 10.
                currentPageNo++;
                getArticleList(false);
            }
        });
    }

    /**
     * 根据关键词搜索结果列表
     * @param isRefresh 是否为初始化和刷新操作（否则为加载更多操作）
     */
    private void getArticleList(final boolean isRefresh) {
        Map<String, String> params = new HashMap();
        params.put("searchType", searchType);
        params.put("keyWord", keyWord);
        // Offset is page times page size: with currentPageNo 2 this sends start "20" and limit
        // "10", which covers items 20 to 29.
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));
        KLog.d("params", params);
        String url = "";
        // A public search adds usrId only when a user is logged in, while the "MINE" and
        // "FAVORITE" scopes always send the current user's id.
        if ("PUBLIC".equals(searchScope)) {
            url = "http://api.service.example/tlq-app/1_0/tlq/searchArticleListByKeyword.do";
            if (CommonUtils.isLogin()) {
                params.put("usrId", CommonUtils.getCurrentUsrId());
            }
        } else if ("MINE".equals(searchScope)) {
            url = "http://api.service.example/tlq-app/1_0/tlq/searchMyPublishArticleListByKeyword.do";
            params.put("usrId", CommonUtils.getCurrentUsrId());
        } else if ("FAVORITE".equals(searchScope)) {
            url = "http://api.service.example/tlq-app/1_0/tlq/searchMyFavoriteArticleListByKeyword.do";
            params.put("usrId", CommonUtils.getCurrentUsrId());
        }

        HttpManager.getInstance().post(url, params,
                new SimpleCallBack<ArrayList<ArticleInf>>(this) {
                    @Override
                    public void onResponse(ArrayList<ArticleInf> list) {
                        // A null list is counted as 0 items, so it ends paging in the same way as
                        // an empty page.
                        int itemCount = list == null ? 0 : list.size();

                        if (isRefresh) {
                            recyclerAdapter.setNewData(list);
                        } else {
                            // 加载更多操作
                            if (itemCount > 0) {
                                recyclerAdapter.addData(list);
                            }
                        }
                        // 如果返回结果小于查询页大小，则判定为最后一页
                        if (itemCount < 10) {
                            recyclerAdapter.loadMoreEnd();
                        } else {
                            recyclerAdapter.loadMoreComplete();
                            recyclerAdapter.setEnableLoadMore(true);
                        }
                    }
                });
    }

    /**
     * 添加返回前置动作
     */
    @Override
    public void onBackPressed() {
        // The caller gets RESULT_CANCELED along with the same Intent that started this screen,
        // whether the user pressed back, the back button or the keyword.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }
}
