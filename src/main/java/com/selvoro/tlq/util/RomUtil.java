/*
 * Guesses the phone maker's system from Build.MANUFACTURER, compared case-insensitively; Flyme is
 * also detected from the display build string, and 360 matches either of two maker names.
 */
package com.selvoro.tlq.util;

import android.os.Build;

/**
 * 判断手机厂商的系统
 */
public class RomUtil {

    public static boolean isMiui() {
        return is("xiaomi");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isFlyme() {
        return is("meizu") || Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean is360() {
        return is("360") || is("qiku");
    }

    private static boolean is(String manufacturer) {
        return manufacturer.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
