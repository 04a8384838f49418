/*
 * Turns ViewPager's horizontal paging into vertical paging. Touch coordinates are swapped so
 * vertical drags read as horizontal ones, and a page transformer cancels each page's horizontal
 * offset and moves the page vertically instead.
 */
package com.selvoro.tlq.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 上下翻页的 ViewPager：页面竖向排列，上下滑动切换
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pages are moved from the horizontal strip into a vertical one while they scroll.
        setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Pages more than one page away from the current one are hidden.
                if (position < -1 || position > 1) {
                    page.setAlpha(0f);
                } else {
                    page.setAlpha(1f);
                    // Cancels the page's horizontal slot offset and shifts the page by the same
                    // fraction of its height. For example, position 0.5 on a 1080x1920 page gives
                    // translationX -540 and translationY 960.
                    page.setTranslationX(page.getWidth() * -position);
                    page.setTranslationY(position * page.getHeight());
                }
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * 交换触摸事件的横纵坐标，让上下滑动被当作左右滑动处理
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Scales each axis into the other's range: on 1080x1920, a touch at (540, 480) becomes
        // (270, 960). It is skipped while the view has no size.
        if (width > 0 && height > 0) {
            float newX = (ev.getY() / height) * width;
            float newY = (ev.getX() / width) * height;
            ev.setLocation(newX, newY);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping a second time restores the original coordinates, so the event is unchanged when
        // handed on afterwards.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
