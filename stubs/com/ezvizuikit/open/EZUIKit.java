package com.ezvizuikit.open;

import android.app.Application;

/**
 * Stand-in for EZUIKit's EZUIKit (EZUIKit is not served): keeps the EZVIZ app key and access
 * token the player needs.
 */
public final class EZUIKit {

    private static String appKey;
    private static String accessToken;

    private EZUIKit() {
    }

    public static void initWithAppKey(Application application, String key) {
        appKey = key;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    static String getAppKey() {
        return appKey;
    }

    static String getAccessToken() {
        return accessToken;
    }
}
