/*
 * Serves a fixed list of RecipeItemFragment pages to a pager. The page count is the list size, and
 * each position returns the fragment at that index. The constructor stores the caller's list
 * itself, replacing the empty default, so later changes to that list are seen here.
 */
package com.selvoro.tlq.ui.raisebaby.recipe;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecipeViewPagerAdapter extends FragmentPagerAdapter {
    private List<RecipeItemFragment> tabFragList = new ArrayList<>();

    public RecipeViewPagerAdapter(FragmentManager fm, List<RecipeItemFragment> tabFragList) {
        super(fm);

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
}
