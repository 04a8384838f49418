/*
 * Small screen helpers: hiding the soft keyboard for a view, showing a toast through ToastUtil,
 * and reading display size from an activity or any context.
 */
package com.selvoro.tlq.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面工具
 */
public class UIHelper {

    /**
     * 收起软键盘
     */
    public static void hideInputMethod(View view) {
        if (view == null) {
            return;
        }
        // The view's window token picks the window whose keyboard is hidden; a missing input
        // service is skipped.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void ToastMessage(String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * 屏幕的显示参数（宽高像素、密度）
     */
    public static DisplayMetrics getDpi(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics fills the passed object in place.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * 屏幕宽度（像素），context 为 null 时取系统的显示参数
     */
    public static int getScreenWidthPix(Context context) {
        // Without a context the system resources are used, which describe the display but not any
        // app-specific configuration.
        DisplayMetrics displayMetrics = context == null
                ? Resources.getSystem().getDisplayMetrics()
                : context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }
}
