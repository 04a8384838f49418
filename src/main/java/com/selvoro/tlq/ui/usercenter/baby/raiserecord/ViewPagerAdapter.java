/*
 * Backs a ViewPager with a fixed list of prebuilt tab fragments, returning the same instance for
 * each position and using each fragment's tab name as the page title.
 */
package com.selvoro.tlq.ui.usercenter.baby.raiserecord;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selvoro.tlq.ui.base.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<BaseTabFragment> tabFragList = new ArrayList<BaseTabFragment>();

    public ViewPagerAdapter(FragmentManager fm, List<BaseTabFragment> tabFragList) {
        super(fm);
        // Replaces the default empty list with the caller's list, so getCount, getItem and
        // getPageTitle follow that list's size and order.
        this.tabFragList = tabFragList;
    }


    @Override
    public Fragment getItem(int i) {
        return tabFragList.get(i);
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
