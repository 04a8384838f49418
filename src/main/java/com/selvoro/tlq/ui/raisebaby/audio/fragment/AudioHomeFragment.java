/*
 * Shows the audio categories as swipeable tabs, each backed by an AudioCommonFragment, plus a
 * search entry that opens SearchAudioActivity. The tab list arrives asynchronously, and its
 * response builds the fragments, refreshes the pager, caches all pages and loads the first tab.
 * After that, onPageSelected loads each other tab the first time it is shown, so each tab fetches
 * its list once.
 */
package com.selvoro.tlq.ui.raisebaby.audio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.entity.TabInf;
import com.selvoro.tlq.ui.raisebaby.audio.activity.SearchAudioActivity;
import com.selvoro.tlq.ui.raisebaby.audio.adapter.AudioHomeViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 音乐模块的fragment 展示音乐的tab分类，可以滑动并显示音乐列表
 */
public class AudioHomeFragment extends com.selvoro.tlq.ui.base.BaseFragment {
    private static final int CURRENT_TAB_ON_START = 0;
    private Activity mActivity;
    private TabLayout tabLayout = null;
    /**
     * Count of tabs already loaded; together with openedTabs it keeps each tab's first load to a
     * single call.
     */
    public int openTabCnt = 0;    //首次默认加载 后面每增加一次就初始化/刷新一次相应tab的fragment
    /**
     * Indices of loaded tabs; add returns false for a repeat, which blocks a second load.
     */
    private final Set<Integer> openedTabs = new HashSet<>();
    public int totalTabCnt;
    private ViewPager viewPager;
    private List<AudioCommonFragment> fragmentList;
    private AudioHomeViewPagerAdapter pagerAdapter;
    private TextView tvSearch;

    public static AudioHomeFragment newInstance(Activity activity) {
        AudioHomeFragment audioHomeFragment = new AudioHomeFragment();
        audioHomeFragment.mActivity = activity;
        return audioHomeFragment;
    }

    @Override
    protected void initViews(View view) {
        // Takes the live host, replacing the activity stored by newInstance.
        mActivity = getActivity();
        tvSearch = (TextView) findView(R.id.tv_search);
        tabLayout = (TabLayout) findView(R.id.tablayout);
        viewPager = (ViewPager) findView(R.id.tab_viewpager);
        initView();
    }
    private void initView() {
        fragmentList = new ArrayList<>();
        initTabList();
        tabLayout.setupWithViewPager(viewPager);
        // Starts from the still-empty list, which initTabList's response fills before notifying
        // this adapter.
        pagerAdapter = new AudioHomeViewPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(final int i) {
                // With 5 tabs, tab 0 is loaded at start. Selecting tab 3 loads it and makes the
                // count 2, and selecting 3 again finds it in the set and does nothing. Once all 5
                // are loaded, the count check stops further work.
                if(openTabCnt < totalTabCnt && openedTabs.add(i)) {
                    openTabCnt++;
                    ((AudioCommonFragment)pagerAdapter.getItem(i)).initOrRefresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        //点击搜索按钮的事件，开启搜索界面
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SearchAudioActivity.class));
            }
        });
    }
    //从网络请求音乐tab的数据
    private void initTabList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tabCategory", "03");
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.host.example/tlq-app/1_0/tlq/getTabList.do", params, new SimpleCallBack<ArrayList<TabInf>>(mActivity) {

            @Override
            public void onResponse(ArrayList<TabInf> audioTabList) {
                for (TabInf t : audioTabList) {
                    // Each tab's getTabArg1 value becomes the audioType, and user and source stay
                    // null, so these are ordinary category lists with the normal menu.
                    AudioCommonFragment audioCommonFragment = AudioCommonFragment.newInstance(mActivity,t.getTabId(), t.getTabName(), t.getTabArg1(),null,null);
                    fragmentList.add(audioCommonFragment);
                }
                pagerAdapter.notifyDataSetChanged();
                totalTabCnt = fragmentList.size();
                // With the limit equal to the tab count, every page stays in memory, so loaded
                // lists are not rebuilt when swiping away.
                viewPager.setOffscreenPageLimit(totalTabCnt);  //将所有tab的view加入缓存
                // Showing the first tab initially does not fire onPageSelected, so it is loaded
                // here, and only when nothing has loaded yet.
                if(openTabCnt == 0) {
                    openTabCnt++;
                    openedTabs.add(CURRENT_TAB_ON_START);
                    ((AudioCommonFragment) pagerAdapter.getItem(CURRENT_TAB_ON_START)).initOrRefresh(); //每次只刷新当前tab的内容 其他参考onPageSelected
                }
            }

        });
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_audio_home;
    }
}
