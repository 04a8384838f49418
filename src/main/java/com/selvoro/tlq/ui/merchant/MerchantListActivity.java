/*
 * Lists nearby merchants of one category by running a paged AMap POI search around the location
 * and city passed in the launching intent, and shows each result that has at least one photo in a
 * pull-to-refresh list with load-more paging. initViews maps the category code to a search label,
 * keyword and POI type, builds one shared query, wires the views and starts the first load.
 * initOrRefresh and loadMore set currentPageNo and isRefresh and then call getMerchantList. The
 * asynchronous onPoiSearched callback reads those same two fields to decide whether to replace or
 * append rows, and whether to roll the page back on failure. Tapping a row opens the merchant home
 * screen, and tapping the search label opens the merchant search screen.
 */
package com.selvoro.tlq.ui.merchant;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.Photo;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.MerchantInf;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家列表
 */

public class MerchantListActivity extends YMBaseActivity implements PoiSearch.OnPoiSearchListener {

    /**
     * Launch coordinates. Both default to 0 when the extra is absent, and onPoiSearched computes
     * distances only when both are above 0.
     */
    private Double currentLocLatitude;
    private Double currentLocLongitude;
    private String cityName;
    private String categoryCode;

    private PoiSearch.Query query;
    private PoiSearch poiSearch;

    /**
     * Zero-based page index. The query is sent page currentPageNo + 1, so index 0 asks for page 1.
     */
    private int currentPageNo = 0;
    /**
     * Set before each request and read in onPoiSearched: true replaces the list, false appends to
     * it.
     */
    private boolean isRefresh;

    private Button btnBack;
    private TextView tvSearch;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MerchantListRecyclerAdapter recyclerAdapter;
    private TextView tvNoData;
    private Button btnNoData;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_merchant_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        currentLocLatitude = getIntent().getDoubleExtra("currentLocLatitude", 0d);
        currentLocLongitude = getIntent().getDoubleExtra("currentLocLongitude", 0d);
        categoryCode = getIntent().getStringExtra("categoryCode");
        cityName = getIntent().getStringExtra("cityName");

        btnBack = findViewById(R.id.btn_backward);
        tvSearch = findViewById(R.id.tv_search);
        // A missing or unrecognised category leaves the keyword and POI type empty and the label
        // as the bare search prefix. Categories 01 and 05 set a POI type and 02 to 06 set a
        // keyword, so 05 filters by both.
        String searchText = "搜索";
        String poiType = "";
        String keyWord = "";
        if ("01".equals(categoryCode)) {
            searchText += "游乐场";
            poiType = "080501";
        } else if ("02".equals(categoryCode)) {
            searchText += "早教中心";
            keyWord = "早教";
        } else if ("03".equals(categoryCode)) {
            searchText += "在线教育";
            keyWord = "在线教育";
        } else if ("04".equals(categoryCode)) {
            searchText += "亲子餐厅";
            keyWord = "亲子餐厅";
        } else if ("05".equals(categoryCode)) {
            searchText += "亲子酒店";
            poiType = "100100";
            keyWord = "酒店亲子";
        } else if ("06".equals(categoryCode)) {
            searchText += "亲子摄影";
            keyWord = "亲子摄影";
        }
        tvSearch.setText(searchText);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler);

        // One query object is reused for every page; getMerchantList only changes its page number.
        // With distance sorting and a centre point set, results are ordered by distance from that
        // point, limited to the given city.
        query = new PoiSearch.Query(keyWord, poiType, cityName);
        query.setPageSize(20);//设置每页最多返回多少条poiitem
        query.setCityLimit(true);// 设置是否只返回该城市的poi
        query.setDistanceSort(true);
        LatLonPoint centerPoint = new LatLonPoint(currentLocLatitude, currentLocLongitude);
        query.setLocation(centerPoint);//设置搜周边的中心点

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Hands the same category, coordinates and city to the search screen so it can build the
        // same kind of query.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MerchantListActivity.this, SearchMerchantActivity.class)
                        .putExtra("categoryCode", categoryCode)
                        .putExtra("currentLocLatitude", currentLocLatitude)
                        .putExtra("currentLocLongitude", currentLocLongitude)
                        .putExtra("cityName", cityName));
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });

        // The list starts empty, and the empty view shows until a search returns rows with photos.
        recyclerAdapter = new MerchantListRecyclerAdapter(MerchantListActivity.this, new ArrayList<MerchantInf>());
        View emptyView = LayoutInflater.from(MerchantListActivity.this).inflate(R.layout.empty_view, recyclerView, false);
        tvNoData = emptyView.findViewById(R.id.tv_no_data);
        btnNoData = emptyView.findViewById(R.id.btn_no_data);
        recyclerAdapter.setEmptyView(emptyView);
        // Load-more is bound to recyclerView so the adapter calls loadMore when the list is
        // scrolled to its end.
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A user id takes precedence over a POI id. Rows built in onPoiSearched carry only
                // a POI id, and a row with neither does nothing on tap.
                MerchantInf merchantInf = (MerchantInf) adapter.getData().get(position);
                if (!TextUtils.isEmpty(merchantInf.getUsrId())) {
                    startActivity(new Intent(MerchantListActivity.this, MerchantHomeActivity.class)
                            .putExtra("usrId", merchantInf.getUsrId())
                            .putExtra("currentLocLatitude", currentLocLatitude)
                            .putExtra("currentLocLongitude", currentLocLongitude));
                } else if (!TextUtils.isEmpty(merchantInf.getPoiId())) {
                    startActivity(new Intent(MerchantListActivity.this, MerchantHomeActivity.class)
                            .putExtra("poiId", merchantInf.getPoiId())
                            .putExtra("currentLocLatitude", currentLocLatitude)
                            .putExtra("currentLocLongitude", currentLocLongitude));
                }
            }
        });
        recyclerView.setAdapter(recyclerAdapter);

        // The first load goes through the same path as pull-to-refresh.
        initOrRefresh();
    }

    /**
     * 初始化或刷新
     */
    private void initOrRefresh() {
        // Posted to the current thread's looper, so the reset and request run after the current
        // callback returns. Load-more is switched off first so that a scroll to the end cannot
        // start a page request while page 1 is reloading.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
                    recyclerAdapter.setEnableLoadMore(false);
                }
                currentPageNo = 0;
                isRefresh = true;
                getMerchantList();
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
                // Example: after page 1 (index 0), this moves to index 1 and requests page 2.
                currentPageNo++;
                isRefresh = false;
                getMerchantList();
            }
        });
    }

    /**
     * 获取列表
     */
    private void getMerchantList() {
        // A new PoiSearch is created for each request around the shared query, with this activity
        // as its listener.
        query.setPageNum(currentPageNo + 1);

        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);

        poiSearch.searchPOIAsyn();
    }
    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // 1000 表示查询成功
        if (rCode == 1000) {
            List<PoiItem> poiItems = result.getPois();

            List<MerchantInf> merchantInfs = new ArrayList<>();
            // Only POIs with at least one photo become rows, so a full page of 20 results can add
            // fewer than 20 rows. The POI's area name goes into locBuilding. Every photo URL
            // becomes a LocalMedia whose path the adapter reads, using the first one as the
            // thumbnail.
            for (PoiItem poiItem : poiItems) {
                if (poiItem.getPhotos() != null && poiItem.getPhotos().size() > 0) {
                    MerchantInf merchantInf = new MerchantInf();
                    merchantInf.setPoiId(poiItem.getPoiId());
                    merchantInf.setName(poiItem.getTitle());
                    merchantInf.setLocBuilding(poiItem.getAdName());
                    if (currentLocLatitude > 0 && currentLocLongitude > 0) {
                        merchantInf.setDistanceFromCurrentLocation(CommonUtils.getDistanceBetweenTwoLocation(currentLocLatitude, currentLocLongitude,
                                poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));
                    }
                    List<LocalMedia> medias = new ArrayList<>();
                    for (Photo photo : poiItem.getPhotos()) {
                        LocalMedia tempMedia = new LocalMedia();
                        tempMedia.setPath(photo.getUrl());
                        medias.add(tempMedia);
                    }
                    merchantInf.setMediaList(medias);

                    merchantInfs.add(merchantInf);
                }
            }

            // A refresh replaces the data even with an empty list, which brings back the empty
            // view. A load-more that keeps no rows adds nothing.
            if (isRefresh) {
                if (recyclerAdapter != null) {
                    recyclerAdapter.setNewData(merchantInfs);
                }
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            } else {
                if (merchantInfs.size() > 0 && recyclerAdapter != null) {
                    recyclerAdapter.addData(merchantInfs);
                }
            }
            // The end test counts raw POIs, not kept rows. With 20 POIs of which 5 have photos,
            // paging stays on; with 8 POIs the list is marked finished.
            if (poiItems.size() < 10 && recyclerAdapter != null) {
                recyclerAdapter.loadMoreEnd();
            } else if (recyclerAdapter != null) {
                recyclerAdapter.loadMoreComplete();
                recyclerAdapter.setEnableLoadMore(true);
            }

        } else {
            // Failure shows a dialog and ends the loading state; the list stays as it was and a
            // failed page is requested again on retry.
            if (isRefresh) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            } else {
                // Example: loadMore moved the index from 0 to 1 to ask for page 2. This sets it
                // back to 0, so the next loadMore again asks for page 2 rather than page 3.
                currentPageNo--;
                if (recyclerAdapter != null) {
                    recyclerAdapter.loadMoreFail();
                }
            }
            new AlertDialog.Builder(MerchantListActivity.this)
                    .setTitle("温馨提示")
                    .setMessage("搜索附近商家失败，请下拉刷新重试")
                    .setPositiveButton("确定", null)
                    .setCancelable(true)
                    .show();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
