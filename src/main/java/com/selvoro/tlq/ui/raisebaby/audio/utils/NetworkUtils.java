/*
 * Reports whether the device's active network is connected and is Wi-Fi, or is mobile data, using
 * ConnectivityManager's active network info.
 */
package com.selvoro.tlq.ui.raisebaby.audio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 播放前判断当前联网方式：WIFI 还是移动网络
 */
public class NetworkUtils {

    public static boolean isActiveNetworkWifi(Context context) {
        return isActiveNetworkOfType(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isActiveNetworkMobile(Context context) {
        return isActiveNetworkOfType(context, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Returns false when the service is missing, no network is active, or it is not connected. Any
     * other type, such as Ethernet, gives false for both checks.
     */
    private static boolean isActiveNetworkOfType(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }
}
