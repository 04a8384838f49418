package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.connect.auth.QQToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the QQ open SDK's Tencent (the QQ SDK is not served): sign-in with QQ and share to
 * QQ. There is no QQ client to hand the request to, so login and shareToQQ answer, on the main
 * thread, that QQ is not installed (a Toast and IUiListener.onError); a result coming back for
 * QQ's request codes (11101 login, 10103 share) is reported as cancelled. The session
 * (setAccessToken/setOpenId) is kept as the real SDK keeps it.
 */
public class Tencent {

    private static final int REQUEST_LOGIN = 11101;
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int ERROR_NOT_INSTALLED = -6;
    private static final Map<String, Tencent> INSTANCES = new HashMap<String, Tencent>();

    private final QQToken qqToken;
    private long expiresAt;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = INSTANCES.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            INSTANCES.put(appId, tencent);
        }
        return tencent;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        answerNotInstalled(activity, listener, "未安装QQ，无法使用QQ登录");
        return ERROR_NOT_INSTALLED;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerNotInstalled(activity, listener, "未安装QQ，无法分享到QQ");
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE) {
            return false;
        }
        if (listener != null) {
            listener.onCancel();
        }
        return true;
    }

    /**
     * @param expiresIn seconds the token stays valid
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken);
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        expiresAt = System.currentTimeMillis() + seconds * 1000;
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public String getOpenId() {
        return qqToken.getOpenId();
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(qqToken.getAccessToken()) && !TextUtils.isEmpty(qqToken.getOpenId())
                && System.currentTimeMillis() < expiresAt;
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    private static void answerNotInstalled(final Activity activity, final IUiListener listener, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                if (listener != null) {
                    listener.onError(new UiError(ERROR_NOT_INSTALLED, message, null));
                }
            }
        });
    }
}
