/*
 * Adapts a caller-supplied list of AudioCommonFragment pages to a ViewPager. The page count is the
 * list size, each position returns the fragment at that index, and the tab title comes from that
 * fragment's getTabName. The list is kept by reference, so it must be non-null, and any change to
 * it needs notifyDataSetChanged.
 */
package com.selvoro.tlq.ui.raisebaby.audio.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selvoro.tlq.ui.raisebaby.audio.fragment.AudioCommonFragment;

import java.util.List;

/**
 * 听听分类页：每个分类一页，页签名取分类名
 */
public class AudioHomeViewPagerAdapter extends FragmentPagerAdapter {
    private List<AudioCommonFragment> fragmentList;

    public AudioHomeViewPagerAdapter(FragmentManager fm, List<AudioCommonFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentList.get(position).getTabName();
    }
}
