package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for the old (4.x) Weibo SDK's AuthInfo (that API is not served): the app key,
 * redirect url and scope of Weibo sign-in.
 */
public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
