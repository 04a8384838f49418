/*
 * Supplies a fixed list of RecipeTagFragment pages to a ViewPager, taking each page title from the
 * fragment's tab name.
 */
package com.selvoro.tlq.ui.raisebaby.recipe.category;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 分类食谱的标签页：每个标签一个 RecipeTagFragment，页标题取其标签名（竖排标签栏显示）
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied. Changes to the caller's list reach the pager only once the
     * adapter is told of a data change.
     */
    private List<RecipeTagFragment> tabFragList;

    public ViewPagerAdapter(Context context, FragmentManager fm, List<RecipeTagFragment> tabList) {
        super(fm);
        this.tabFragList = tabList;
    }

    @Override
    public Fragment getItem(int position) {
        return tabFragList.get(position);
    }

    @Override
    public int getCount() {
        return tabFragList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabFragList.get(position).getTabName();
    }
}
