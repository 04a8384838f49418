/*
 * Pages through a caller-supplied list of TagTabFragment instances; the page count, each page's
 * fragment and its title (the fragment's tabName) all come from that list.
 */
package com.selvoro.tlq.ui.raisebaby.knowledge;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TagViewPagerAdapter extends FragmentPagerAdapter {

    private List<TagTabFragment> tabFragList;

    public TagViewPagerAdapter(FragmentManager fm, List<TagTabFragment> tabList) {
        super(fm);
        tabFragList = tabList;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the existing instance at that position instead of creating a new fragment.
        return tabFragList.get(position);
    }

    @Override
    public int getCount() {
        /* tab标签的数量 */
        return tabFragList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabFragList.get(position).getTabName();
    }
}
