/*
 * Shows a baby's growth records as four tabs: a paged record list and three charts for height,
 * weight and head size, each built with the current baby. The title-bar add icon opens
 * AddGrowthRecordActivity for a result, and a successful result makes the list page reload its
 * data. The tab pages, adapter and pager are all set up in createUIOnBabyFound, and both the title
 * action and the result handler rely on the fields assigned there.
 */
package com.selvoro.tlq.ui.usercenter.baby.growthrecord;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.selvoro.tlq.R;
import com.selvoro.tlq.global.RequestCode;
import com.selvoro.tlq.lib.widget.NoScrollViewPager;
import com.selvoro.tlq.ui.base.BaseTabFragment;
import com.selvoro.tlq.ui.usercenter.baby.BabyBaseActivity;
import com.selvoro.tlq.ui.usercenter.baby.raiserecord.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GrowthRecordActivity extends BabyBaseActivity {

    /**
     * Chart type keys, one per chart tab, passed as the third argument to
     * ChartFragment.newInstance.
     */
    public static final String CHART_TYPE_HEIGHT = "height";
    public static final String CHART_TYPE_WEIGHT = "weight";
    public static final String CHART_TYPE_HEAD = "head";

    /**
     * Null until createUIOnBabyFound looks it up.
     */
    private TabLayout tabLayout = null;

    @Override
    protected void createUIOnBabyFound() {
        titleBar.setTitleBarMode(19);
        titleBar.setTitle("成长记录");
        titleBar.setRightIcon(R.drawable.ic_add);

        // Both views come from the layout that getLayoutResource names.
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.tab_viewpager);

        //填充各个界面
        tabFragmentList = new ArrayList<>();
        // Keep the record list at index 0, because onActivityResult refreshes the pager's page 0.
        tabFragmentList.add(RecordListFragment.newInstance(baby, "记录列表"));

        tabFragmentList.add(ChartFragment.newInstance(baby, "身高曲线", CHART_TYPE_HEIGHT));
        tabFragmentList.add(ChartFragment.newInstance(baby, "体重曲线", CHART_TYPE_WEIGHT));
        tabFragmentList.add(ChartFragment.newInstance(baby, "头围曲线", CHART_TYPE_HEAD));

        tabLayout.setTabMode(TabLayout.MODE_FIXED);//设置tab模式，当前为系统默认模式
        // TabLayout watches the pager for an adapter, so tabs still fill in when the adapter is
        // set afterwards.
        tabLayout.setupWithViewPager(viewPager);//给tabLayout设置关联界面

        // The tab fragments are managed by this activity's fragment manager.
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), tabFragmentList);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean visible) {
        super.performActionOnTitleRight(v, visible);
        // The request code sent here is the one onActivityResult matches before refreshing the
        // list.
        startActivityForResult(new Intent(this, AddGrowthRecordActivity.class).putExtra("baby", baby), RequestCode.ADD_GROWTH_RECORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs both checks, so a cancelled add screen or an unrelated result causes no reload;
        // the page-0 item is cast to BaseTabFragment, so that position must hold one.
        if (resultCode == RESULT_OK && requestCode == RequestCode.ADD_GROWTH_RECORD) {//添加成长记录成功，刷新当前界面
            ((BaseTabFragment) pagerAdapter.instantiateItem(viewPager, 0)).sendMessageForGetData();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_growth_record;
    }

    /**
     * Like viewPager below, null until createUIOnBabyFound assigns it.
     */
    private ViewPagerAdapter pagerAdapter;

    private NoScrollViewPager viewPager;

    /**
     * List order is tab order: index 0 is the record list and 1 to 3 are the charts.
     */
    protected List<BaseTabFragment> tabFragmentList;
}
