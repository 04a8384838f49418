/*
 * Keeps the application Context in a static field set during onCreate, so code without a Context
 * can read it through getContext(); before onCreate runs, getContext() returns null.
 */
package com.selvoro.tlq;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，保存全局 Context，供不带 Context 参数的工具类使用
 */
public class YMApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
