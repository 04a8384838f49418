/*
 * Static helpers for packages and intents. They read this app's version code, version name, label
 * and package info, share text, install an APK, add a launcher shortcut, list or check installed
 * packages, and order app store package names. Store ordering combines per-store availability
 * flags from an AppInf with RomUtil checks of the device ROM. The version and label helpers read
 * through RootApplication's context, and the others use the Context the caller passes.
 */
package com.selvoro.tlq.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.selvoro.tlq.R;
import com.selvoro.tlq.RootApplication;
import com.selvoro.tlq.ui.entity.AppInf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * APP工具类
 */
public class AppUtil {

    /**
     * Package names of the app stores that getAvailableAndroidStoreList can return; their order
     * here is that list's default order.
     */
    public static final String ANDROID_MARKET_PACKAGE_NAME_HUAWEI = "com.huawei.appmarket";
    public static final String ANDROID_MARKET_PACKAGE_NAME_XIAOMI = "com.xiaomi.market";
    public static final String ANDROID_MARKET_PACKAGE_NAME_VIVO = "com.bbk.appstore";
    public static final String ANDROID_MARKET_PACKAGE_NAME_OPPO = "com.oppo.market";
    public static final String ANDROID_MARKET_PACKAGE_NAME_SAMSUNG = "com.sec.android.app.samsungapps";
    public static final String ANDROID_MARKET_PACKAGE_NAME_MEIZU = "com.meizu.mstore";
    public static final String ANDROID_MARKET_PACKAGE_NAME_TENCENT = "com.tencent.android.qqdownloader";
    public static final String ANDROID_MARKET_PACKAGE_NAME_BAIDU = "com.baidu.appsearch";
    public static final String ANDROID_MARKET_PACKAGE_NAME_360 = "com.qihoo.appstore";
    public static final String ANDROID_MARKET_PACKAGE_NAME_WANDOUJIA = "com.wandoujia.phoenix2";

    /**
     * Wraps the send intent in a chooser titled chooserTitle, so the user picks a target app each
     * time. The title goes in as the subject and the content as the body text.
     */
    public static void shareToOtherApp(Context context, String title, String content, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /**
     * Version code of this app from its own package info. A missing package is treated as
     * impossible and thrown as an AssertionError rather than returned.
     */
    public static int vercode(){
        String packname = RootApplication.getContext().getPackageName();
        try {
            return RootApplication.getContext().getPackageManager().getPackageInfo(packname, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Same lookup as vercode, returning the version name.
     */
    public static String vername(){
        String packname = RootApplication.getContext().getPackageName();
        try {
            return RootApplication.getContext().getPackageManager().getPackageInfo(packname, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Label from the application info. NameNotFoundException becomes an AssertionError, and any
     * other exception is printed and yields null.
     */
    public static String appname(){
        String pkgName = RootApplication.getContext().getPackageName();
        try {
            PackageManager packageManager = RootApplication.getContext().getPackageManager();
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkgName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null after printing the stack trace when the package lookup fails.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();

        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);

            return pi;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 获取包名
     */

    public static synchronized String getPackageName(Context context) {
        // Reads the package name back through the package manager; any exception is printed and
        // gives null.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 安装APK
     */
    public static void installApk(Context context, String apkPath){

        // Views the file at apkPath with the APK MIME type, so the system installer handles it.
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 安装快捷方式
     */
     public void createShortcut(Context context, int shortcutIconResId) {
        // Broadcasts to the launcher's install-shortcut action. The context must be an Activity,
        // because the cast below takes the shortcut target from its class. The "duplicate" extra
        // set to false asks the launcher not to add a second copy. Unlike the other helpers this
        // is an instance method, so it needs an AppUtil object.
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.application_name));
        shortcutintent.putExtra("duplicate", false);
        ComponentName comp = new ComponentName(context.getPackageName(), ((Activity) context).getComponentName().getClassName());
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, shortcutIconResId);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        context.sendBroadcast(shortcutintent);
    }


    public static List<String> getAllInstalledApps(Context context){
        PackageManager pm = context.getPackageManager();
        //获取到安装包的信息
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        // Names keep the order that getInstalledPackages returns.
        List<String> appsList = new ArrayList<>();
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            //添加到返回列表
            appsList.add(packageInfo.packageName);

        }
        return appsList;
    }

    public static boolean isInstalled(Context context, String packName){
        PackageManager pm = context.getPackageManager();
        //获取到安装包的信息
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        // Linear scan over all installed packages that returns true at the first exact name match.
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if(packName.equals(packageInfo.packageName)){
                return true;
            }

        }
        return false;
    }

    /**
     * 得到安卓商店优先级列表
     */
    public static List<String> getAvailableAndroidStoreList(AppInf appInf){

        // Each store whose flag is set is added in constant order. The first ROM check that
        // matches an available store then moves that store to index 0 and returns at once,
        // skipping later checks. For example, with only the first and third constants flagged and
        // the ROM matching the third's check, the result is [third, first].
        List<String> storeList = new ArrayList();

        if(appInf.isStoreAvailableHuawei()) {
            storeList.add(ANDROID_MARKET_PACKAGE_NAME_HUAWEI);
        }
        if(appInf.isStoreAvailableXiaomi()) {
            storeList.add(ANDROID_MARKET_PACKAGE_NAME_XIAOMI);
        }
        if(appInf.isStoreAvailableVivo()) {
            storeList.add(ANDROID_MARKET_PACKAGE_NAME_VIVO);
        }
        if(appInf.isStoreAvailableOppo()) {
            storeList.add(ANDROID_MARKET_PACKAGE_NAME_OPPO);
        }
        if(appInf.isStoreAvailableSamsung()) {
            storeList.add(ANDROID_MARKET_PACKAGE_NAME_SAMSUNG);
        }
        if(appInf.isStoreAvailableMeizu()) {
            storeList.add(ANDROID_MARKET_PACKAGE_NAME_MEIZU);
        }
        if(appInf.isStoreAvailableTencent()) {
            storeList.add(ANDROID_MARKET_PACKAGE_NAME_TENCENT);
        }
        if(appInf.isStoreAvailableBaidu()) {
            storeList.add(ANDROID_MARKET_PACKAGE_NAME_BAIDU);
        }
        if(appInf.isStoreAvailable360()) {
            storeList.add(ANDROID_MARKET_PACKAGE_NAME_360);
        }
        if(appInf.isStoreAvailableWandoujia()) {
            storeList.add(ANDROID_MARKET_PACKAGE_NAME_WANDOUJIA);
        }

        if(RomUtil.isMiui() && appInf.isStoreAvailableXiaomi()) {
            // Removing before inserting at 0 keeps the store from appearing twice.
            storeList.remove(ANDROID_MARKET_PACKAGE_NAME_XIAOMI);
            storeList.add(0, ANDROID_MARKET_PACKAGE_NAME_XIAOMI);
            return storeList;
        }

        if(RomUtil.isVivo() && appInf.isStoreAvailableVivo()) {
            storeList.remove(ANDROID_MARKET_PACKAGE_NAME_VIVO);
            storeList.add(0, ANDROID_MARKET_PACKAGE_NAME_VIVO);
            return storeList;
        }

        if(RomUtil.isOppo() && appInf.isStoreAvailableOppo()) {
            storeList.remove(ANDROID_MARKET_PACKAGE_NAME_OPPO);
            storeList.add(0, ANDROID_MARKET_PACKAGE_NAME_OPPO);
            return storeList;
        }

        if(RomUtil.isFlyme() && appInf.isStoreAvailableMeizu()) {
            storeList.remove(ANDROID_MARKET_PACKAGE_NAME_MEIZU);
            storeList.add(0, ANDROID_MARKET_PACKAGE_NAME_MEIZU);
            return storeList;
        }

        if(RomUtil.is360() && appInf.isStoreAvailable360()) {
            storeList.remove(ANDROID_MARKET_PACKAGE_NAME_360);
            storeList.add(0, ANDROID_MARKET_PACKAGE_NAME_360);
            return storeList;
        }


        // Reached when no ROM check matched an available store; the list is empty when no flag is
        // set.
        return storeList;

    }



}
