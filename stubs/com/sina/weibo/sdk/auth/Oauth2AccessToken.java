package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

/**
 * Stand-in for the old (4.x) Weibo SDK's Oauth2AccessToken: a Weibo user's id and access token
 * with the time it runs out.
 */
public class Oauth2AccessToken {
    private final String uid;
    private final String token;
    private final long expiresTime;

    Oauth2AccessToken(String uid, String token, long expiresTime) {
        this.uid = uid;
        this.token = token;
        this.expiresTime = expiresTime;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    long getExpiresTime() {
        return expiresTime;
    }
}
