/*
 * Lists the user's own posts that match a search type and keyword from the launching intent. It
 * pages ten at a time, with the same refresh, load-more and end-of-list logic as the full list of
 * the user's posts. The keyword is shown at the top, and tapping it or the back button leaves the
 * screen. On exit the launching intent is returned as the result, so the search screen can restore
 * the keyword.
 */
package com.selvoro.tlq.ui.find.post;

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
import com.selvoro.tlq.ui.entity.PostInf;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchPostResultActivity extends YMBaseActivity {
    /**
     * Both values come from the intent extras and are sent unchanged with every page request.
     */
    private String searchType;
    private String keyWord;
    private TextView tvSearch;
    private Button bBack;
    private RecyclerView recyclerView;
    private MyPostListRecyclerAdapter recyclerAdapter;
    /**
     * Zero-based page index; the offset sent is this value times 10.
     */
    private int currentPageNo = 0;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        searchType = getIntent().getStringExtra("searchType");
        keyWord = getIntent().getStringExtra("keyWord");

        tvSearch = findViewById(R.id.tv_search);
        tvSearch.setText(keyWord);

        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        // Tapping the shown keyword returns to the search screen to edit it, the same as the back
        // button.
        tvSearch.setOnClickListener(backListener);
        bBack = findViewById(R.id.btn_backward);
        bBack.setOnClickListener(backListener);

        recyclerView = findViewById(R.id.recycler);

        recyclerAdapter = new MyPostListRecyclerAdapter(this, new ArrayList<PostInf>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        TextView tvNoData = emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("结果为空，请更换搜索条件或使用热门标签搜索");
        // Shown when the search returns no posts.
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
                PostInf p = (PostInf)adapter.getData().get(position);
                startActivity(new Intent(SearchPostResultActivity.this, PostDetailActivity.class).putExtra("postId", p.getPostId()));
            }
        });

        recyclerView.setAdapter(recyclerAdapter);

        // Only this one full reload runs, since the screen has no pull-to-refresh.
        initOrRefresh();
    }

    private void initOrRefresh() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
                    // Switched off first so a scroll during the reload cannot request a page while
                    // the counter is being reset.
                    recyclerAdapter.setEnableLoadMore(false);
                }

                currentPageNo = 0;
                getData(true);
            }
        });
    }

    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Incremented before the request, so the third page sends start 20.
                currentPageNo++;
                getData(false);
            }
        });
    }

    private void getData(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("searchType", searchType);
        params.put("keyWord", keyWord);
        // The current user's id limits the search to posts that user published.
        params.put("usrId", CommonUtils.getCurrentUsrId());
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));
        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.service.example/tlq-app/1_0/post/searchMyPublishPostListByKeyword.do", params, new SimpleCallBack<ArrayList<PostInf>>(SearchPostResultActivity.this) {
            @Override
            public void onResponse(ArrayList<PostInf> response) {
                int len = 0;
                if (response != null) {
                    len = response.size();
                }

                if (isRefresh) {
                    // The first page replaces the list, possibly with null or an empty list, which
                    // brings up the empty view.
                    recyclerAdapter.setNewData(response);
                } else if (len > 0){
                    recyclerAdapter.addData(response);
                }

                // a short page means there is nothing more to load
                if (len < 10) {
                    // A response of 7 posts stops paging here. A response of exactly 10 keeps
                    // paging open, and if the next page comes back empty, that page ends it.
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
        // Returning the launching intent as result data hands keyWord back to the search screen,
        // which reads it only together with RESULT_CANCELED.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search_result;
    }
}
