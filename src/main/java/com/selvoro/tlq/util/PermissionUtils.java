/*
 * Checks, requests and sorts runtime permissions. Callers check with hasPermissions, request
 * through an activity or fragment, then pass the system's answer to onRequestPermissionsResult,
 * which splits it into granted and denied lists and calls back the receiver if it implements
 * PermissionCallbacks. somePermissionPermanentlyDenied tells whether a denied permission can no
 * longer be asked for inside the app. Nothing is kept between calls.
 */
package com.selvoro.tlq.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限工具
 */
public class PermissionUtils {

    /**
     * 权限申请结果回调
     */
    public interface PermissionCallbacks {
        /**
         * 有权限被授予时回调
         *
         * @param perms      被授予的权限
         * @param allGranted 申请的权限是否全部被授予
         */
        void onPermissionsAllGranted(int requestCode, List<String> perms, boolean allGranted);

        /**
         * 有权限被拒绝时回调
         *
         * @param perms 被拒绝的权限
         */
        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * 是否已有全部权限
     */
    public static boolean hasPermissions(Context context, String... perms) {
        // Before Android 6.0 permissions are granted at install, so the check passes; with no
        // perms the loop is skipped and the answer is also true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... perms) {
        fragment.requestPermissions(perms, requestCode);
    }

    /**
     * 列表中是否有权限被拒绝且勾选了“不再询问”（只能到系统设置中开启）
     */
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        for (String perm : perms) {
            // A permission that is not granted and has no rationale to show counts as denied with
            // "don't ask again".
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 把权限申请结果分发给实现了 PermissionCallbacks 的 receiver
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Walks only as far as the shorter array; e.g. two permissions with results {GRANTED,
        // DENIED} give one granted and one denied entry.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // The lists are built first, but a receiver without the interface, null included, gets no
        // callback.
        if (!(receiver instanceof PermissionCallbacks)) {
            return;
        }
        PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
        if (!granted.isEmpty()) {
            // Called when at least one permission was granted, with the flag true only if none was
            // denied; a mixed result triggers both callbacks, this one first.
            callbacks.onPermissionsAllGranted(requestCode, granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }
}
