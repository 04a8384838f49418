/*
 * Shows paged search results for a question query, reading searchType, keyWord and searchScope
 * from the intent. It loads page 0 on start or pull-to-refresh and appends further pages when the
 * adapter asks for more. searchQA picks the endpoint and user id by scope, asks for ten items
 * starting at currentPageNo * 10, and then either replaces or appends the data. Load-more is off
 * while a refresh is pending and comes back on only after a full page of ten arrives, so a short
 * page ends paging. The system back action, the back button and a tap on the search text all
 * finish through onBackPressed, which returns RESULT_CANCELED with the launch intent and so hands
 * the keyword back to the search screen.
 */
package com.selvoro.tlq.ui.raisebaby.qa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.selvoro.tlq.ui.entity.QuestionInf;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchQAResultActivity extends YMBaseActivity {

    private String searchScope;
    private Button bBack;
    private RecyclerView recyclerView;
    private QAListRecyclerAdapter recyclerAdapter;
    private List<QuestionInf> dataList;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Zero-based page index that searchQA turns into the start offset, so page 2 asks for items 20
     * to 29.
     */
    private int currentPageNo = 0;
    private TextView tvSearch;
    private String searchType;
    private String keyWord;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        searchType = getIntent().getStringExtra("searchType");
        keyWord = getIntent().getStringExtra("keyWord");
        searchScope = getIntent().getStringExtra("searchScope");
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setText(keyWord);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        };
        // Tapping the keyword text returns to the search screen, where the same keyword is put
        // back into the input for editing.
        tvSearch.setOnClickListener(listener);

        bBack = (Button) findViewById(R.id.btn_backward);
        bBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // dataList is still null here, so the adapter starts with no items and shows the empty
        // view until the first response.
        recyclerAdapter = new QAListRecyclerAdapter(dataList, this);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        TextView tvContent = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvContent.setText("搜索结果为空，请使用热门标签或更换搜索关键词再次尝试搜索");
        recyclerAdapter.setEmptyView(emptyView);
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a non-null question opens its detail screen by questionId.
                if (adapter.getData().get(position) != null) {
                    QuestionInf questionInf = (QuestionInf) adapter.getData().get(position);
                    startActivity(new Intent(SearchQAResultActivity.this, QuestionDetailActivity.class)
                            .putExtra("questionId", questionInf.getQuestionId()));
                }
            }
        });
        recyclerView.setAdapter(recyclerAdapter);

        initOrRefresh();
    }

    private void initOrRefresh() {
        // The reset is posted to the main thread's queue, so it runs after the current callback or
        // layout pass finishes rather than inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
                    // Turning load-more off keeps a scroll to the bottom from requesting the next
                    // page while page 0 is being reloaded.
                    recyclerAdapter.setEnableLoadMore(false);
                }
                currentPageNo = 0;
                searchQA(true);
            }
        });
    }

    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The page index moves forward before the request so that searchQA computes the
                // next offset; going from 1 to 2 gives start 20.
                currentPageNo++;
                searchQA(false);
            }
        });
    }

    private void searchQA(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("searchType", searchType);
        params.put("keyWord", keyWord);
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));
        KLog.d("params", params);
        String url = "";
        if ("PUBLIC".equals(searchScope)) {
            url = "http://api.qa-service.example/tlq-app/1_0/tlq/searchQAByKeyword.do";
            // Public search sends usrId only for a logged-in user, while the personal scopes below
            // always send it.
            if (CommonUtils.isLogin()) {
                params.put("usrId", CommonUtils.getCurrentUsrId());
            }
        } else if ("MINE".equals(searchScope)) {
            url = "http://api.qa-service.example/tlq-app/1_0/tlq/searchMyPublishQAByKeyword.do";
            params.put("usrId", CommonUtils.getCurrentUsrId());
        } else if ("FAVORITE".equals(searchScope)) {
            url = "http://api.qa-service.example/tlq-app/1_0/tlq/searchMyFavoriteQAByKeyword.do";
            params.put("usrId", CommonUtils.getCurrentUsrId());
        }
        HttpManager.getInstance().post(url, params, new SimpleCallBack<ArrayList<QuestionInf>>(this) {
            @Override
            public void onResponse(ArrayList<QuestionInf> data) {
                dataList = data;
                int size = data == null ? 0 : data.size();
                // A refresh replaces the list (null clears it) and stops the spinner; a load-more
                // appends only when the page has items.
                if (isRefresh) {
                    recyclerAdapter.setNewData(data);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    if (size > 0) {
                        recyclerAdapter.addData(data);
                    }
                }
                // Fewer than ten items means there is no next page, so paging ends; a full page of
                // ten completes this load and turns load-more back on, undoing the switch-off in
                // initOrRefresh.
                if (size < 10) {
                    recyclerAdapter.loadMoreEnd();
                } else {
                    recyclerAdapter.loadMoreComplete();
                    recyclerAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The launch intent still carries keyWord, which SearchQAActivity puts back into its input
        // box.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }
}
