/*
 * Base for the paged search-result tabs. It builds a pull-to-refresh list with an empty-state
 * message and routes both refresh and scroll-to-end to getDataList, which each subclass implements
 * with its own request. Subclasses must set mActivity and create the adapter in initAdapter.
 * initIntentData must supply the search fields before any request, because requests read them.
 * currentPageNo is shared state between the refresh and load-more paths.
 */
package com.selvoro.tlq.ui.raisebaby.search;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.base.BaseFragment;

import java.util.List;

public abstract class CommonTabFragment<T> extends BaseFragment {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    /**
     * Assigned by the subclass in initAdapter; initViews uses it right after that call, so it must
     * be non-null by then.
     */
    protected BaseQuickAdapter<T, BaseViewHolder> recyclerAdapter;
    protected Activity mActivity;
    protected String tabName;

    /**
     * Zero-based page number; subclasses compute the request offset as this value times 10.
     */
    protected int currentPageNo = 0;

    /**
     * Subclasses set this to the most recent response page only, not to the rows gathered so far.
     */
    protected List<T> dataList;

    protected String searchType;
    protected String keyWord, currentUsrId, refBabyBirthday;

    protected abstract void getDataList(boolean isRefresh);

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected void initViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Must run before the empty view and load-more listener are attached, since both are set
        // on the adapter this call creates.
        initAdapter();

        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_view, recyclerView, false);
        TextView tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("搜索结果为空，请使用热门标签或更换搜索关键词再次尝试搜索");
        // Shown in place of rows whenever the adapter holds no data, including after a refresh
        // that returns nothing.
        recyclerAdapter.setEmptyView(emptyView);
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        recyclerView.setAdapter(recyclerAdapter);
    }

    protected abstract void initAdapter();

    /**
     * 初始化刷新
     */
    protected void initOrRefresh() {
        // Load-more is disabled while page 0 is fetched, so reaching the list end cannot request
        // page 1 before the first reply; subclasses re-enable it only after a full page.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (null != recyclerAdapter) {
                    recyclerAdapter.setEnableLoadMore(false);
                }
                currentPageNo = 0;
                getDataList(true);
            }
        });

    }

    /**
     * 加载更多
     */
    protected void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Incremented before the request, so the first load-more fetches page 1 and the
                // second fetches page 2.
                currentPageNo++;
                getDataList(false);
            }
        });
    }

    /**
     * Stores the values every subclass request sends; call this before the first refresh.
     */
    public void initIntentData(String searchType, String keyWord, String currentUsrId, String refBabyBirthday) {
        this.searchType = searchType;
        this.keyWord = keyWord;
        this.currentUsrId = currentUsrId;
        this.refBabyBirthday = refBabyBirthday;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}
