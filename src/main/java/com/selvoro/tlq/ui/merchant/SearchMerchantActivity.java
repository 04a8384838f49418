/*
 * Shows the merchant search screen. It reads the location, category and city passed in, loads
 * saved history keywords into the SearchLayout, and opens the result screen for each search with
 * those values passed on. History is kept under one SharedPrefUtil key as a single string joined
 * with ", ". saveHistoryData writes it and initData splits it back. When the result screen returns
 * a keyword, the keyword is put back into the search box.
 */
package com.selvoro.tlq.ui.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.selvoro.tlq.R;
import com.selvoro.tlq.global.RequestCode;
import com.selvoro.tlq.lib.search.SearchLayout;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 商户Search 1）标签 2）历史搜索
 */
public class SearchMerchantActivity extends YMBaseActivity {
	
	private SearchLayout msearchLy;
	private Double currentLocLatitude;						//当前位置纬度
	private Double currentLocLongitude;						//当前位置经度
	private String categoryCode;							//商户标签类别
	private String cityName;								//当前城市名称

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_search;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		msearchLy = findViewById(R.id.msearchlayout);
		msearchLy.actvSearch.setHint("商家名称、商圈名称、地址等");
		//获取当前位置纬度、经度
		currentLocLatitude = getIntent().getDoubleExtra("currentLocLatitude", 0);
		// A missing extra gives 0.0 for latitude and longitude, and both values are passed on to
		// the result screen unchanged.
		currentLocLongitude = getIntent().getDoubleExtra("currentLocLongitude", 0);
		categoryCode = getIntent().getStringExtra("categoryCode");
		cityName = getIntent().getStringExtra("cityName");
		initData();
	}

	/*初始化数据*/
	protected void initData() {
		//历史搜索数据
		String remark = SharedPrefUtil.get("keywords_merchant", "");
		if (!TextUtils.isEmpty(remark)) {
			// Splits on the same ", " separator that saveHistoryData writes. The list is wrapped
			// in an ArrayList because Arrays.asList returns a fixed-size list.
			List<String> historyKeywordList = new ArrayList<>(Arrays.asList(remark.split(", ")));
			msearchLy.setHistoryKeyWordList(historyKeywordList);
			/*设置数据解析adaper*/
			msearchLy.initHistoryKeywordList();
		}
		//回调监听事件
		msearchLy.initSearchCallBackListener(new SearchLayout.SearchCallBackListener() {
			/**
             * 搜索选择监听
             *
             * @param content  搜索内容
             */
			@Override
			public void search(String mType, String content) {
				// Both the type and the content must be non-empty, otherwise the search does
				// nothing.
				if(!TextUtils.isEmpty(mType) && !TextUtils.isEmpty(content)) {
					// 搜索结果页（请求码775）
					startActivityForResult(new Intent(SearchMerchantActivity.this, SearchMerchantResultActivity.class)
							.putExtra("searchType",mType).putExtra("keyWord", content).putExtra("categoryCode", categoryCode)
							.putExtra("currentLocLatitude", currentLocLatitude).putExtra("currentLocLongitude", currentLocLongitude)
							.putExtra("cityName", cityName), 
					775);
				}
			}

			/*返回监听*/
			@Override
			public void back() {
				onBackPressed();
			}

			/**
			 * 清除历史数据
			 */
			@Override
			public void clearHistoryData() {
				SharedPrefUtil.put("keywords_merchant", "");
			}

			/**
			 * 保存历史数据
			 *
			 * @param data 数据的集合
			 */
			@Override
			public void saveHistoryData(List<String> data) {
				String[] str=new String[data.size()];
				data.toArray(str);
				// For ["a","b"], Arrays.toString gives "[a, b]", and dropping the first and last
				// character stores "a, b". An empty list gives "[]", which is stored as "", so
				// initData skips the restore.
				String dataStr=Arrays.toString(str);
				SharedPrefUtil.put("keywords_merchant", dataStr.substring(1,dataStr.length()-1));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RequestCode.SEARCH_RESULT) {
			// The result screen's onBackPressed returns RESULT_CANCELED with its own starting
			// intent, so keyWord is the term that was just searched.
			if (resultCode == RESULT_CANCELED && data != null) {
				if (data.getStringExtra("keyWord") != null) {
					msearchLy.setKeyword(data.getStringExtra("keyWord"));
					msearchLy.showClearSearchInput();				
				}
			}
		}
	}
	
}
