/*
 * Logs each permission's grant result with its request code and does nothing else.
 */
package com.selvoro.tlq.ui.raisebaby.audio.utils;

import android.content.pm.PackageManager;

import com.socks.library.KLog;

/**
 * 听听页面收到的权限申请结果。
 * 申请由各页面自己用 ActivityCompat.requestPermissions 发起，这里只记下结果：没有哪个调用方在此登记回调。
 */
public class PermissionReq {

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Walks only as far as the shorter array, so mismatched lengths do not throw. An empty
        // result, as for a cancelled request, logs nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            KLog.d("PermissionReq", requestCode + " " + permissions[i] + " "
                    + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied"));
        }
    }
}
