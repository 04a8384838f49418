/*
 * Builds a vertical, scrollable column of text tabs from a ViewPager adapter's page titles and
 * keeps the selected tab and the current page in step in both directions. setupWithViewPager
 * detaches the listener from any previous pager, rebuilds the tabs and listens for page changes.
 * selectTab restyles the old and new tabs and scrolls the new one toward the middle. Tabs are
 * built only during setup, so a change in the adapter's count shows only after setupWithViewPager
 * runs again.
 */
package com.selvoro.tlq.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvoro.tlq.R;

/**
 * 竖排标签栏：标签文字取 ViewPager 适配器的页标题；点标签切换页面，翻页时选中对应标签
 */
public class VerticalTabLayout extends ScrollView {

    private LinearLayout tabContainer;
    private ViewPager viewPager;
    /**
     * -1 means no tab is selected. It is reset on each setup so the first selectTab always
     * applies.
     */
    private int selectedPosition = -1;
    /**
     * Kept so it can be removed from the old pager on the next setup.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView holds a single child, so all tabs go into this one vertical container.
        addView(tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null && pageChangeListener != null) {
            // Stops the previous pager from still driving these tabs.
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        tabContainer.removeAllViews();
        selectedPosition = -1;
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            // Null titles become empty tabs, so tab positions still match page indices.
            tabContainer.addView(createTab(title == null ? "" : title, i));
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
        // Marks the pager's current page right away, since no page-selected event fires for it.
        selectTab(pager.getCurrentItem());
    }

    private TextView createTab(CharSequence title, final int position) {
        float density = getResources().getDisplayMetrics().density;
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setTextSize(14);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding((int) (8 * density), (int) (16 * density), (int) (8 * density), (int) (16 * density));
        tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    // Moving to another page fires onPageSelected, which selects the tab. The
                    // direct call after it then returns early, but it still selects the tab when
                    // there is no pager.
                    viewPager.setCurrentItem(position);
                }
                selectTab(position);
            }
        });
        styleTab(tab, false);
        return tab;
    }

    private void selectTab(int position) {
        // Ignores positions outside the tabs and a repeat of the current selection.
        if (position < 0 || position >= tabContainer.getChildCount() || position == selectedPosition) {
            return;
        }
        if (selectedPosition >= 0 && selectedPosition < tabContainer.getChildCount()) {
            styleTab((TextView) tabContainer.getChildAt(selectedPosition), false);
        }
        selectedPosition = position;
        final TextView tab = (TextView) tabContainer.getChildAt(position);
        styleTab(tab, true);
        // Posted so the scroll uses the tab's position after layout. The target centres the tab:
        // top 400, view height 600 and tab height 80 give 400 - 260 = 140. smoothScrollTo clamps a
        // negative target to the top.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, tab.getTop() - (getHeight() - tab.getHeight()) / 2);
            }
        });
    }

    private void styleTab(TextView tab, boolean selected) {
        tab.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.colorPrimary : R.color.color_black3));
        tab.setBackgroundColor(ContextCompat.getColor(getContext(), selected ? R.color.white : R.color.color_f9f9f9));
    }
}
