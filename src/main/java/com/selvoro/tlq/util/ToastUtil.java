/*
 * Shows short or custom-length toasts with the application context, so callers need no activity
 * reference.
 */
package com.selvoro.tlq.util;

import android.widget.Toast;

import com.selvoro.tlq.YMApplication;

/**
 * Toast工具类
 */
public class ToastUtil {

    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg, int duration) {
        Toast.makeText(YMApplication.getContext(), msg, duration).show();
    }
}
