/*
 * Returns the display width and height in pixels, read from the application context's display
 * metrics.
 */
package com.selvoro.tlq.ui.raisebaby.audio.utils;

import com.selvoro.tlq.YMApplication;

/**
 * 屏幕宽高（像素）
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return YMApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHight() {
        return YMApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
