/*
 * Pages through a fixed list of prebuilt views. instantiateItem attaches the view at a position
 * and returns the view itself as the page key, which is why isViewFromObject compares by identity.
 * destroyItem only detaches the view, so it can be added again later.
 */
package com.selvoro.tlq.ui.raisebaby.audio.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PlayPagerAdapter extends PagerAdapter {

	private List<View> mViews;

	public PlayPagerAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mViews.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
