/*
 * Lists nearby places found by an AMap POI search around a location supplied from outside, with
 * paged loading, above a grid of function entries fetched from the server. The host is expected to
 * set the city and both coordinates; the city setter rebuilds the query, and no search is sent
 * while either coordinate is null. Refresh and load-more each post a task that sets the page
 * number and the isRefresh flag and then calls getMerchantList, which starts an async search.
 * onPoiSearched turns the results into MerchantInf rows and either replaces or appends the list,
 * depending on that flag. The page counter, refresh flag and current query are shared between
 * these calls and the callback.
 */
package com.selvoro.tlq.ui.find.nearby;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.Photo;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.entity.LocalMedia;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.FunctionItemContainerView;
import com.selvoro.tlq.ui.base.BaseTabFragment;
import com.selvoro.tlq.ui.entity.FunctionItemInf;
import com.selvoro.tlq.ui.entity.MerchantInf;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.merchant.MerchantLargeImgRecyclerAdapter;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.LocationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近
 */
public class NearbyFragment extends BaseTabFragment implements PoiSearch.OnPoiSearchListener {
    /**
     * Zero-based page counter; getMerchantList sends currentPageNo + 1 because the search pages
     * start at 1.
     */
    private int currentPageNo = 0;
    /**
     * Chooses in onPoiSearched whether results replace the list (true) or are appended (false),
     * and whether a failure rolls back the page counter.
     */
    private boolean isRefresh;
    private String currentCityName;
    private Double currentLocLatitude;
    private Double currentLocLongitude;
    private MerchantLargeImgRecyclerAdapter recyclerAdapter;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private RecyclerView recyclerView;
    private FunctionItemContainerView functionItemContainerView;

    // 是否搜索过当前的查询条件
    private boolean isCurrentQuerySearched = false;

    public static NearbyFragment newInstance(String tabName) {
        NearbyFragment fragment = new NearbyFragment();
        fragment.setTabName(tabName);
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_nearby;
    }

    /**
     * Picks one of three search setups from a random number: a fixed category code or one of two
     * fixed keywords. It builds a query limited to the current city with 20 results per page,
     * sorted by distance. A new PoiSearch is created each time, so earlier query and searcher
     * objects are dropped.
     */
    private void configSearch() {
        String keyword = "";
        String categoryCode = "";
        int randomNumber = CommonUtils.getRandomNumber(1, 3);
        switch (randomNumber) {
            case 1:
                categoryCode = "080501";
                break;
            case 2:
                keyword = "早教";
                break;
            case 3:
                keyword = "亲子摄影";
                break;
        }
        query = new PoiSearch.Query(keyword, categoryCode, currentCityName);
        query.setPageSize(20);
        query.setCityLimit(true);
        query.setDistanceSort(true);
        poiSearch = new PoiSearch(mActivity, query);
        poiSearch.setOnPoiSearchListener(this);
    }

    @Override
    protected void initViews(View view) {
        // The query must exist before any refresh or load-more reaches getMerchantList, which
        // dereferences it.
        configSearch();

        functionItemContainerView = view.findViewById(R.id.function_item_container_view);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerAdapter = new MerchantLargeImgRecyclerAdapter(mActivity, new ArrayList<MerchantInf>());
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row with a user id opens the merchant page by that id. Otherwise it opens by
                // POI id. Rows built from search results only carry a POI id, and rows with
                // neither open nothing.
                List<MerchantInf> dataList = adapter.getData();
                MerchantInf data = dataList.get(position);
                if (!TextUtils.isEmpty(data.getUsrId())) {
                    startActivity(new Intent(mActivity, MerchantHomeActivity.class)
                            .putExtra("usrId", data.getUsrId())
                            .putExtra("currentLocLatitude", currentLocLatitude)
                            .putExtra("currentLocLongitude", currentLocLongitude));
                } else if (!TextUtils.isEmpty(data.getPoiId())) {
                    startActivity(new Intent(mActivity, MerchantHomeActivity.class)
                            .putExtra("poiId", data.getPoiId())
                            .putExtra("currentLocLatitude", currentLocLatitude)
                            .putExtra("currentLocLongitude", currentLocLongitude));
                }
            }
        });
        recyclerView.setAdapter(recyclerAdapter);

        getFunctionList();
    }

    /**
     * Requests the "nearby" function items and fills the container as a grid in 3 columns. Each
     * tapped item opens an activity named by the server data, passing on the current location and
     * city.
     */
    private void getFunctionList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("functionItemCategory", "nearby");
        KLog.d("params",params);
        HttpManager.getInstance().post("http://api.service-host.example/tlq-app/1_0/tlq/getFunctionItemList.do", params, new SimpleCallBack<ArrayList<FunctionItemInf>>(mActivity) {
            @Override
            public void onResponse(final ArrayList<FunctionItemInf> list) {
                functionItemContainerView.setLayoutId(R.layout.item_menu_grid_no_circle_nearby);
                functionItemContainerView.initData(list, 3, false, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            FunctionItemInf functionItemInf = list.get(position);
                            if (functionItemInf != null) {
                                // The server's class name is appended directly to the package name
                                // with no separator added, so it must supply its own leading dot.
                                // An unknown class is only logged.
                                Intent intent = new Intent(mActivity, Class.forName(
                                        mActivity.getPackageName() + list.get(position).getFunctionItemClassName()
                                ));
                                intent.putExtra("currentLocLatitude", currentLocLatitude);
                                intent.putExtra("currentLocLongitude", currentLocLongitude);
                                intent.putExtra("cityName", currentCityName);
                                // 处理额外的参数
                                Map<String, Object> extraParams = functionItemInf.getExtraParams();
                                if (extraParams != null) {
                                    // A categoryCode extra is forwarded only when present and
                                    // non-empty; the value is cast to String.
                                    Object o = extraParams.get("categoryCode");
                                    if (o != null && !TextUtils.isEmpty(((String) o))) {
                                        intent.putExtra("categoryCode", ((String) o));
                                    }
                                }
                                startActivity(intent);
                            }
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void sendMessageForGetData() {
        // 刷新数据
        initOrRefresh();
    }

    /**
     * Load-more is switched off during a refresh, so the list end cannot trigger a second page
     * request meanwhile. onPoiSearched turns it back on when a full enough page arrives. The work
     * is posted to a Handler, so it runs on a later pass of the calling thread's message loop.
     */
    public void initOrRefresh() {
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

    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Advances the page before the search. A failed load-more decrements it in
                // onPoiSearched, so a retry asks for the same page.
                currentPageNo += 1;
                isRefresh = false;
                getMerchantList();
            }
        });
    }

    private void getMerchantList() {
        // Without a location nothing is sent and the adapter's loading state is left unchanged.
        if (currentLocLatitude == null || currentLocLongitude == null) {
            return;
        }
        query.setLocation(new LatLonPoint(currentLocLatitude, currentLocLongitude));
        // For example, after two load-mores currentPageNo is 2 and page 3 is requested.
        query.setPageNum(currentPageNo + 1);
        poiSearch.setQuery(query);
        isCurrentQuerySearched = false;
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Code 1000 is treated as success; any other code marks load-more as failed.
        if (i == 1000) {
            // Results whose query does not equal the current query are dropped. This covers
            // callbacks that arrive after configSearch has replaced the query.
            if (poiResult != null && poiResult.getQuery().equals(query)) {
                if (isCurrentQuerySearched) {
                    return;
                }
                isCurrentQuerySearched = true;
                if (poiResult.getPois() != null && !poiResult.getPois().isEmpty()) {
                    List<PoiItem> allPoiItemList = poiResult.getPois();
                    List<MerchantInf> merchantInfList = new ArrayList<>();
                    for (PoiItem poiItem : allPoiItemList) {
                        // Only POIs with at least one photo become rows, and only the first
                        // photo's URL is kept as the row's image.
                        if (poiItem.getPhotos() != null && poiItem.getPhotos().size() > 0) {
                            MerchantInf entity = new MerchantInf();
                            entity.setPoiId(poiItem.getPoiId());
                            entity.setName(poiItem.getTitle());
                            entity.setLocBuilding(poiItem.getAdName());
                            entity.setDistanceFromCurrentLocation(
                                    CommonUtils.getDistanceBetweenTwoLocation(
                                            currentLocLatitude,
                                            currentLocLongitude,
                                            poiItem.getLatLonPoint().getLatitude(),
                                            poiItem.getLatLonPoint().getLongitude()
                                    )
                            );
                            List<Photo> photos = poiItem.getPhotos();
                            ArrayList<LocalMedia> mediaList = new ArrayList<>();
                            Photo photo = photos.get(0);
                            LocalMedia media = new LocalMedia();
                            media.setPath(photo.getUrl());
                            mediaList.add(media);
                            entity.setMediaList(mediaList);
                            merchantInfList.add(entity);
                        }
                    }
                    // A refresh replaces the list even when no POI had a photo, which leaves it
                    // empty. A load-more appends only when something passed the filter.
                    if (isRefresh) {
                        if (recyclerAdapter != null) {
                            recyclerAdapter.setNewData(merchantInfList);
                        }
                    } else {
                        if (merchantInfList.size() > 0 && recyclerAdapter != null) {
                            recyclerAdapter.addData(merchantInfList);
                        }
                    }
                    // The end check counts every returned POI, not only those kept. For example,
                    // 20 POIs with 5 photographed add 5 rows and keep paging. 8 POIs end it.
                    if (allPoiItemList.size() < 10) {
                        if (recyclerAdapter != null) {
                            recyclerAdapter.loadMoreEnd();
                        }
                    } else {
                        if (recyclerAdapter != null) {
                            recyclerAdapter.loadMoreComplete();
                            recyclerAdapter.setEnableLoadMore(true);
                        }
                    }
                } else if (recyclerAdapter != null) {
                    // An empty or missing POI list ends paging. In that case a refresh leaves the
                    // old rows in place.
                    recyclerAdapter.loadMoreEnd();
                }
            }
        } else if (recyclerAdapter != null) {
            // Only load-more moved the counter forward, so only load-more rolls it back. A refresh
            // already set it to 0.
            if (!isRefresh) {
                currentPageNo--; // 恢复页码，重试时重新请求同一页
            }
            recyclerAdapter.loadMoreFail();
        }
    }

    /**
     * Single-POI lookups are never started here, so this callback has no work.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 注销位置监听
        LocationUtils.unregister();
    }

    /**
     * Changing the city rebuilds the query, which may also pick a different random setup. It
     * clears the handled flag so the next result is accepted. It does not start a search itself.
     */
    public void setCurrentCityName(String currentCityName) {
        this.currentCityName = currentCityName;
        isCurrentQuerySearched = false;
        configSearch();
    }

    /**
     * The coordinates are used both as the search centre and for each row's distance. They are
     * also passed to the merchant and function pages that this fragment opens.
     */
    public void setCurrentLocLatitude(Double currentLocLatitude) {
        this.currentLocLatitude = currentLocLatitude;
    }

    public void setCurrentLocLongitude(Double currentLocLongitude) {
        this.currentLocLongitude = currentLocLongitude;
    }

}
