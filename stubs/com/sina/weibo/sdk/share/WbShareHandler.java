package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.widget.Toast;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the old (4.x) Weibo SDK's WbShareHandler (that API is not served): sharing to
 * Weibo. There is no Weibo client to post with, so shareMessage tells the user Weibo is not
 * installed (the app passes no share callback).
 */
public class WbShareHandler {

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** @return whether WbSdk.install gave an app key to share with */
    public boolean registerApp() {
        return WbSdk.getAuthInfo() != null;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Toast.makeText(activity, "未安装微博，无法分享到微博", Toast.LENGTH_SHORT).show();
    }
}
