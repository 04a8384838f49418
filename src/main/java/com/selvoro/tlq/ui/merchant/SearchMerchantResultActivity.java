/*
 * Runs a paged AMap POI search around the caller's location, limited to its city, and shows the
 * hits in a RecyclerView with pull-to-refresh and load-more. The caller's category code picks a
 * keyword prefix and an optional POI type for one query, built once in initViews. initOrRefresh
 * and loadMore set currentPageNo and isRefresh, then getMerchantList starts an async search. Its
 * callback, onPoiSearched, uses isRefresh to decide whether to replace or append rows and how to
 * end the loading state. The back button and the keyword text both return RESULT_CANCELED with the
 * starting intent.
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

import com.amap.api.services.core.AMapException;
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
 * 商户搜索结果
 */
public class SearchMerchantResultActivity extends YMBaseActivity implements
		PoiSearch.OnPoiSearchListener {

	private Button bBack;

	private TextView tvSearch;
	private String keyWord;
	private String searchType;

	private PoiSearch.Query query;// Poi查询条件类-搜索条件
	private PoiSearch poiSearch;// POI搜索

	private String categoryCode;
	private Double currentLocLatitude; // 当前位置纬度
	private Double currentLocLongitude; // 当前位置经度
	private String cityName; // 当前城市名称

	// RecyclerView下拉刷新
	private SwipeRefreshLayout swipeRefreshLayout; // 刷新
	private RecyclerView recyclerView; // 商户列表
	private MerchantListRecyclerAdapter recyclerAdapter; // 定义适配器
	private int currentPageNo = 0; // 当前页码
	private boolean isRefresh = false; // 是否刷新

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_search_result;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		searchType = getIntent().getStringExtra("searchType");
		keyWord = getIntent().getStringExtra("keyWord");
		// 获取当前位置纬度、经度
		currentLocLatitude = getIntent().getDoubleExtra("currentLocLatitude",
				0);
		currentLocLongitude = getIntent().getDoubleExtra(
				"currentLocLongitude", 0);
		categoryCode = getIntent().getStringExtra("categoryCode");
		cityName = getIntent().getStringExtra("cityName");
		
		String keyWord2 = "";
		String cType = "";
		// "01" keeps the keyword and sets type 080501. "05" adds a prefix and sets type 100100.
		// "02"–"04" and "06" only add a word before the keyword. Any other code, including null,
		// leaves both the keyword and the type empty.
		if("01".equals(categoryCode)) {
			cType = "080501";
			keyWord2 = keyWord;
		} else if("02".equals(categoryCode)) {
			//早教
			keyWord2 = "早教 " + keyWord;
		} else if("03".equals(categoryCode)) {
			//在线教育
			keyWord2 = "在线教育 " + keyWord;
		} else if("04".equals(categoryCode)) {
			//亲子餐厅
			keyWord2 = "亲子餐厅 " + keyWord;
		} else if("05".equals(categoryCode)) {
			//亲子住宿:100100
			cType = "100100";
			keyWord2 = "酒店亲子 " + keyWord;
		} else if("06".equals(categoryCode)) {
			//亲子摄影
			keyWord2 = "亲子摄影 " + keyWord;
		}

		// 搜索条件：搜索字符串、poi搜索类型、poi搜索区域
		query = new PoiSearch.Query(keyWord2, cType, cityName);
		// onPoiSearched ends load-more when a page returns fewer than 10 POIs.
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setCityLimit(true);// 设置查询是否只搜索当前城市
		// 设置搜索中心点（优先按照距离进行排序）
		query.setDistanceSort(true);
		query.setLocation(new LatLonPoint(currentLocLatitude,
				currentLocLongitude));

		tvSearch = (TextView) findViewById(R.id.tv_search);
		tvSearch.setText(keyWord);
		View.OnClickListener searchListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		// One listener serves both the keyword text and the back button, so tapping the shown
		// keyword also leaves through onBackPressed.
		tvSearch.setOnClickListener(searchListener);
		bBack = (Button) findViewById(R.id.btn_backward);
		bBack.setOnClickListener(searchListener);

		// RecyclerView下拉刷新
		swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
		recyclerView = findViewById(R.id.recycler);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						initOrRefresh();
					}
				});
		// 定义数据适配器
		recyclerAdapter = new MerchantListRecyclerAdapter(this, new ArrayList<MerchantInf>());
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// Recycler EmptyView
		View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
		TextView tvNoData = (TextView)emptyView.findViewById(R.id.tv_no_data);
		tvNoData.setText("结果为空，请更换搜索条件或使用热门标签搜索");
		recyclerAdapter.setEmptyView(emptyView);
		// Recycler setOnLoadMoreListener
		recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				loadMore();
			}
		}, recyclerView);
		// Recycler setOnItemClickListener
		recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				//跳转到商户首页
				MerchantInf merchantInf = (MerchantInf) adapter.getData().get(position);
				// A usrId takes priority over a poiId. Rows built in onPoiSearched set only poiId,
				// so they open by poiId. A row with neither ID does nothing when tapped.
				if(!TextUtils.isEmpty(merchantInf.getUsrId())) {
					//跳转到App商家主页
					startActivity(new Intent(SearchMerchantResultActivity.this, MerchantHomeActivity.class).putExtra("usrId", merchantInf.getUsrId())
							.putExtra("currentLocLatitude", currentLocLatitude).putExtra("currentLocLongitude", currentLocLongitude));
				} else if(!TextUtils.isEmpty(merchantInf.getPoiId())) {
					//跳转到POI商家主页
					startActivity(new Intent(SearchMerchantResultActivity.this, MerchantHomeActivity.class).putExtra("poiId", merchantInf.getPoiId())
							.putExtra("currentLocLatitude", currentLocLatitude).putExtra("currentLocLongitude", currentLocLongitude));
				}
			}
		});
		// Recycler设置适配器
		recyclerView.setAdapter(recyclerAdapter);
		// 下拉刷新Refresh
		initOrRefresh();
	}

	/**
	 * 初始化或刷新
	 */
	private void initOrRefresh() {
		// Posting runs the reset and the request on a later pass of the current thread's message
		// queue, not inside the caller. Load-more is switched off here and only switched back on
		// by a successful response with 10 or more POIs.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if(recyclerAdapter != null) {
					recyclerAdapter.setEnableLoadMore(false);
				}
				// 刷新
				currentPageNo = 0; // 重置当前页码
				isRefresh = true; // 是否刷新
				getMerchantList(); // 重新获取商户列表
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
				// 加载更多
				currentPageNo++; // 页码自动+1
				isRefresh = false; // 是否刷新
				getMerchantList(); // 重新获取商户列表
			}
		});
	}

	/**
	 * 获取商户列表
	 */
	private void getMerchantList() {
		// currentPageNo is zero-based, while the query's page number starts at 1. The shared query
		// is changed in place, and each request gets a new PoiSearch with this activity as
		// listener.
		query.setPageNum(currentPageNo + 1);// 设置页码
		// 初始化poiSearch对象
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		// 异步请求数据
		poiSearch.searchPOIAsyn();
	}

	/*-----------------------------高德搜索响应处理 START----------------------------*/
	/**
	 * 单个POI搜索结果回调（未使用）
	 *
	 * @param searchResult 搜索的结果
	 * @param resultCode   搜索返回码
	 */
	@Override
	public void onPoiItemSearched(PoiItem searchResult, int resultCode) {

	}

	/**
	 * 周边服务搜索结果回调
	 *
	 * @param result    周边服务搜索的结果
	 * @param resultCode 搜索返回码
	 */
	@Override
	public void onPoiSearched(PoiResult result, int resultCode) {
		// On failure a dialog is shown and the loading state ends; the list is left as it was.
		if (resultCode != AMapException.CODE_AMAP_SUCCESS) {
			// A failed refresh only stops the spinner, so load-more stays off until a later
			// successful response.
			if (isRefresh) {
				if(swipeRefreshLayout != null) {
					swipeRefreshLayout.setRefreshing(false);
				}
			} else {
				currentPageNo--; // 恢复页码，重试时重新请求同一页
				if(recyclerAdapter != null) {
					recyclerAdapter.loadMoreFail();
				}
			}
			// 提示对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示")
					.setMessage("搜索附近商家失败，请下拉刷新重试")
					.setPositiveButton("确定", null)
					.setCancelable(true).show();
		} else {
			List<PoiItem> pois = result.getPois();
			// 临时List
			List<MerchantInf> merchantInfList = new ArrayList<>();
			// Only POIs with at least one photo become rows, so a page can give fewer rows than
			// POIs, or none at all.
			for (PoiItem item : pois) {
				List<Photo> photos = item.getPhotos();
				// 只保留有图片的商户
				if(photos != null && photos.size() > 0) {
					MerchantInf merchantInf = new MerchantInf();
					merchantInf.setPoiId(item.getPoiId()); //POI Id
					merchantInf.setName(item.getTitle());
					merchantInf.setLocBuilding(item.getAdName()); //区域
					// 当前位置至商家距离
					if (currentLocLatitude > 0 && currentLocLongitude > 0) {
						merchantInf.setDistanceFromCurrentLocation(
								CommonUtils.getDistanceBetweenTwoLocation(
										currentLocLatitude, currentLocLongitude,
										item.getLatLonPoint().getLatitude(),
										item.getLatLonPoint().getLongitude()));
					}
					// 商户图片
					List<LocalMedia> mediaList = new ArrayList<>();
					// Each photo URL becomes the path of one LocalMedia in the row's media list.
					for (Photo photo : photos) {
						LocalMedia localMedia = new LocalMedia();
						localMedia.setPath(photo.getUrl());
						mediaList.add(localMedia);
					}
					merchantInf.setMediaList(mediaList);
					merchantInfList.add(merchantInf);
				}
			}
			if (isRefresh) {
				// 刷新
				if(recyclerAdapter != null) {
					// A refresh replaces every row with this page's list, even when that list is
					// empty, so the adapter can show the empty view.
					recyclerAdapter.setNewData(merchantInfList);
				}
				//立即更新showRefresh
				if(swipeRefreshLayout != null) {
					swipeRefreshLayout.setRefreshing(false);
				}
			} else {
				// 加载更多
				if(merchantInfList.size() > 0) {
					if(recyclerAdapter != null) {
						recyclerAdapter.addData(merchantInfList);
					}
				}
			}
			// This check counts the raw POIs before photo filtering. With 12 POIs, of which 3 have
			// photos, only 3 rows are added but load-more stays on.
			if (pois.size() < 10) {
				// 加载结束 loadMoreEnd
				if(recyclerAdapter != null) {
					recyclerAdapter.loadMoreEnd();
				}
			} else {
				// 支持切换页码直到最后一页 loadMoreComplete
				if(recyclerAdapter != null) {
					recyclerAdapter.loadMoreComplete();
					recyclerAdapter.setEnableLoadMore(true);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Returning the starting intent hands back its keyWord extra, which the search screen uses
		// to refill its input.
		setResult(RESULT_CANCELED, getIntent()); 
		finish();
	}
}
