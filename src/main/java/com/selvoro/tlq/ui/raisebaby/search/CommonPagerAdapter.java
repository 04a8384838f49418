/*
 * Supplies the search tab fragments to a view pager, one page per list entry in list order, each
 * titled with that fragment's own tab name.
 */
package com.selvoro.tlq.ui.raisebaby.search;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonPagerAdapter extends FragmentPagerAdapter {

    private List<CommonTabFragment> tabFragList = new ArrayList<CommonTabFragment>();

    public CommonPagerAdapter(FragmentManager fm, List<CommonTabFragment> tabFragList) {
        super(fm);
        // Replaces the empty default with the caller's list itself, so that list's size and order
        // define the pages.
        this.tabFragList = tabFragList;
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
