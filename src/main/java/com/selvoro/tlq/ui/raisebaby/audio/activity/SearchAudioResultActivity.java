/*
 * Shows audio search results as tabs. It reads the keyword from the launching intent, posts it to
 * the tab-list service, and builds one AudioCommonFragment per returned tab inside a ViewPager
 * tied to a TabLayout. Tabs load lazily: the first tab loads when the list arrives, and every
 * other tab loads on its first selection, counted by openTabCnt and openedTabs. Tapping the search
 * text or the back button finishes with RESULT_CANCELED and hands back the launching intent.
 */
package com.selvoro.tlq.ui.raisebaby.audio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.TabInf;
import com.selvoro.tlq.ui.raisebaby.audio.adapter.AudioHomeViewPagerAdapter;
import com.selvoro.tlq.ui.raisebaby.audio.fragment.AudioCommonFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchAudioResultActivity extends YMBaseActivity  {

	private TextView tvSearch;
	private Button btnBackward;
	private TabLayout tabLayout = null;

	protected List<AudioCommonFragment> fragmentList;
	private AudioHomeViewPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	/**
	 * Number of fragments built from the response; it stays 0 until the response arrives, which
	 * makes onPageSelected do nothing before then.
	 */
	public int totalTabCnt;
	public int openTabCnt = 0;
	/**
	 * Positions already loaded; add returning false is what filters out repeat selections.
	 */
	private final Set<Integer> openedTabs = new HashSet<Integer>();

	private static final int CURRENT_TAB_ON_START = 0;
	private String searchType;
	private String keyWord;

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_search_result_audio;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		tvSearch = findViewById(R.id.tv_search);
		btnBackward = findViewById(R.id.btn_backward);
		tabLayout = findViewById(R.id.tablayout);
		viewPager = findViewById(R.id.tab_viewpager);

		// Runs after every view is looked up, since it sets text and listeners on them.
		initView();
	}

	private void initView() {
		searchType = getIntent().getStringExtra("searchType");
		keyWord = getIntent().getStringExtra("keyWord");

		tvSearch.setText(keyWord);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};

		// Both the search text and the back arrow leave through onBackPressed, which returns the
		// keyword to the caller.
		tvSearch.setOnClickListener(listener);
		btnBackward.setOnClickListener(listener);

		// Filled later by the tab-list callback, which then notifies the adapter built from it.
		fragmentList = new ArrayList<AudioCommonFragment>();
		initTabList();

		tabLayout.setupWithViewPager(viewPager);

		pagerAdapter = new AudioHomeViewPagerAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(pagerAdapter);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// totalTabCnt stays 0 until the tab list arrives, so selections before then load
				// nothing. Only the first selection of each tab adds to openTabCnt and loads that
				// tab; repeat selections are ignored.
				if (openTabCnt < totalTabCnt && openedTabs.add(position)) {
					openTabCnt++;
					AudioCommonFragment frg = (AudioCommonFragment) pagerAdapter.getItem(position);
					frg.initOrRefresh();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initTabList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tabCategory", "03");
		params.put("keyWord", keyWord);
		KLog.d("params", params);

		HttpManager.getInstance().post("http://api.audioapp.example/tlq-app/1_0/tlq/getTabList.do", params,
				new SimpleCallBack<ArrayList<TabInf>>(this) {
					@Override
					public void onResponse(ArrayList<TabInf> response) {
						for (TabInf tabInf: response) {
							AudioCommonFragment fragment;
							fragment = AudioCommonFragment.newInstance(SearchAudioResultActivity.this, tabInf.getTabId(),
									tabInf.getTabName(), tabInf.getTabArg1(),
									null, null);
							// A tab whose name equals the keyword gets no keyword. When searching
							// for sleep, a tab called sleep keeps its own content while the other
							// tabs filter by sleep.
							if (!keyWord.equals(tabInf.getTabName())) {
								fragment.setKeyWord(keyWord);
							}
							fragmentList.add(fragment);
						}

						pagerAdapter.notifyDataSetChanged();

						totalTabCnt = fragmentList.size();
						// Keeps every page alive, so a loaded tab is not torn down and reloaded
						// when swiped away; for example, 4 tabs gives a limit of 4.
						viewPager.setOffscreenPageLimit(totalTabCnt);

						//默认加载第一页
						if (openTabCnt == 0) {
							openTabCnt++;
							// Marking position 0 as opened stops a later selection of the first
							// tab from loading it again.
							openedTabs.add(CURRENT_TAB_ON_START);
							AudioCommonFragment frg = (AudioCommonFragment) pagerAdapter.getItem(CURRENT_TAB_ON_START);
							frg.initOrRefresh();
						}
					}
				});
	}

	/**
	 * 点击返回按钮时回传搜索条件值
	 */
	@Override
	public void onBackPressed() {
		this.setResult(RESULT_CANCELED, this.getIntent());
		finish();
	}
}
