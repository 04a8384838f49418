package com.videogo.util;

import android.util.Log;

/**
 * Stand-in for the EZVIZ SDK's LogUtil (the EZVIZ SDK is not served): debug logging to
 * android.util.Log.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
