package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

/**
 * Stand-in for the old (4.x) Weibo SDK's SsoHandler (that API is not served): Weibo sign-in.
 * There is no Weibo client (nor Weibo's server) to sign in with, so authorize answers, on the
 * main thread, that Weibo is not installed (a Toast and WbAuthListener.onFailure); a result
 * coming back for Weibo's request code (32973) is reported as cancelled.
 */
public class SsoHandler {

    private static final int REQUEST_CODE_SSO_AUTH = 32973;

    private final Activity activity;
    private WbAuthListener authListener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(final WbAuthListener listener) {
        authListener = listener;
        final String message = "未安装微博，无法使用微博登录";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onFailure(new WbConnectErrorMessage("-1", message));
                }
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SSO_AUTH && authListener != null) {
            authListener.cancel();
        }
    }
}
