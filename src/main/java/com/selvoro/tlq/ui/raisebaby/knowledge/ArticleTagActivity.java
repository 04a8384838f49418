/*
 * Builds a tabbed screen of article tag categories. Tab definitions are fetched once, each becomes
 * a TagTabFragment in tabFragmentList, and the pager adapter shows them through a ViewPager tied
 * to the TabLayout. Each tab's data is requested at most once: for the first tab right after the
 * tabs arrive, and for any other tab the first time it is selected. openTabCnt and openedTabs
 * record which tabs have already been told to load.
 */
package com.selvoro.tlq.ui.raisebaby.knowledge;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.TabInf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ArticleTagActivity extends YMBaseActivity {
    /**
     * Index of the tab shown first; as an openTabCnt value, it also means that no tab has loaded
     * yet.
     */
    private static final int CURRENT_TAB_ON_START = 0;

    private TabLayout tabLayout = null;
    private ViewPager viewPager;
    private TagViewPagerAdapter pagerAdapter;
    protected List<TagTabFragment> tabFragmentList;
    /**
     * Set only after the tab list arrives; until then it is 0, so page selections trigger no
     * loads.
     */
    public int totalTabCnt;
    public int openTabCnt = 0;
    /**
     * Pager positions whose fragment has already been asked for its data.
     */
    private final Set<Integer> openedTabs = new HashSet<Integer>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitle("分类百科");

         tabLayout = (TabLayout)this.findViewById(R.id.tablayout);
         viewPager = (ViewPager)this.findViewById(R.id.tab_viewpager);

        initView();
    }

    private void initView() {
        // The list must exist before initTabList, because the response fills it later, and the
        // adapter below is given this same list instance.
        tabFragmentList = new ArrayList<TagTabFragment>();

        initTabList();

        tabLayout.setTabMode(TabLayout.MODE_FIXED);//设置标签的模式
        tabLayout.setupWithViewPager(viewPager);//将TabLayout和ViewPager关联起来

        pagerAdapter = new TagViewPagerAdapter(getSupportFragmentManager(), tabFragmentList);
        viewPager.setAdapter(pagerAdapter);

        //用于监听当前显示的是那个，如果有fragment显示就发送获取数据的message
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageSelected(int i) {
                // Set.add returns false for a position seen before, so returning to a tab does not
                // reload it; e.g. selecting tab 2, then 1, then 2 loads tab 2 only once.
                if(openTabCnt < totalTabCnt && openedTabs.add(i)){
                    openTabCnt++;

                    TagTabFragment fragment = (TagTabFragment)pagerAdapter.getItem(i);
                    fragment.sendMessageForGetData();
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initTabList(){
        HashMap<String, String> params = new HashMap<String, String>();

        String tabCategory = "01";
        params.put("tabCategory", tabCategory);

        KLog.d("params", params);

        HttpManager httpManager = HttpManager.getInstance();

        httpManager.post("http://api.article-service.example/tlq-app/1_0/tlq/getTabList.do", params, new SimpleCallBack<ArrayList<TabInf>>(false, this) {
            @Override
            public void onResponse(ArrayList<TabInf> tabInfs) {
                // With no tabs the adapter stays empty and totalTabCnt stays 0.
                if(tabInfs.isEmpty()){
                    return;
                }

                for(TabInf tabInf : tabInfs){
                    TagTabFragment fragment = new TagTabFragment();
                    fragment.setContext(ArticleTagActivity.this);
                    fragment.setTabId(tabInf.getTabId());
                    fragment.setTabName(tabInf.getTabName());

                    tabFragmentList.add(fragment);
                }
                pagerAdapter.notifyDataSetChanged();        //数据发生变化通知改变

                totalTabCnt = tabFragmentList.size();
                // Keeps every tab's fragment alive, so data already loaded is not discarded when
                // the user pages away.
                viewPager.setOffscreenPageLimit (totalTabCnt); //预加载全部的Fragment

                // The first page has not been selected by a swipe, so onPageSelected has not asked
                // for its data; the check skips this if a tab has already been opened.
                if (openTabCnt == CURRENT_TAB_ON_START) {
                    openTabCnt++;
                    openedTabs.add(CURRENT_TAB_ON_START);

                    TagTabFragment fragment = (TagTabFragment)pagerAdapter.getItem(CURRENT_TAB_ON_START);
                    fragment.sendMessageForGetData();
                }
            }
        });
    }
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_article_tag;
    }
}
