/*
 * Shows a baby's raise records as two fixed tabs, a record list and statistics, in a
 * NoScrollViewPager linked to a TabLayout. createUIOnBabyFound builds both tab fragments from the
 * shared baby and adds a page listener that asks the newly selected tab to load its data. Loads
 * through the listener stop once openTabCnt reaches totalTabCnt; the first page gets no selection
 * event, and the record tab loads itself from its own initViews.
 */
package com.selvoro.tlq.ui.usercenter.baby.raiserecord;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.widget.NoScrollViewPager;
import com.selvoro.tlq.ui.base.BaseTabFragment;
import com.selvoro.tlq.ui.usercenter.baby.BabyBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RaiseRecordActivity extends BabyBaseActivity {
    private TabLayout tabLayout = null;
    private NoScrollViewPager viewPager;
    protected List<BaseTabFragment> tabFragmentList;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Set to the number of tabs built, and used as the cap on listener-triggered loads.
     */
    public int totalTabCnt;
    private static final int CURRENT_TAB_ON_START = 0;
    /**
     * Counts page selections rather than distinct tabs. With two tabs, moving to Statistics and
     * back to Record uses up both loads, and later selections load nothing.
     */
    public int openTabCnt = 0;

    @Override
    protected void createUIOnBabyFound() {

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (NoScrollViewPager) findViewById(R.id.tab_viewpager);

        tabFragmentList = new ArrayList<>();
        tabFragmentList.add(RecordFragment.newInstance(baby,"记录"));
        tabFragmentList.add(StatisticFragment.newInstance(baby,"统计"));
        totalTabCnt = tabFragmentList.size();

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), tabFragmentList);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (openTabCnt < totalTabCnt) {
                    openTabCnt++;
                    // Gets the fragment for the selected position from the pager adapter, cast to
                    // BaseTabFragment so the shared load call can be made on it.
                    BaseTabFragment currentTab = (BaseTabFragment) pagerAdapter.instantiateItem(viewPager, position);
                    currentTab.sendMessageForGetData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_raise_record;
    }
}
