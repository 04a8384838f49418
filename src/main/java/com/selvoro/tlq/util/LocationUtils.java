/*
 * Wraps the system location service and geocoder. register() picks a provider, reports the last
 * known fix, then streams updates to one caller listener through the private adapter. The two
 * getAddress overloads turn coordinates or a written address into an Address. The manager and the
 * active adapter sit in static fields shared by register() and unregister(), so only one listener
 * is live at a time and each register() first removes the previous one. Geocoding failures are
 * logged and come back as null.
 */
package com.selvoro.tlq.util;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.socks.library.KLog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位工具（系统 LocationManager 与 Geocoder）
 */
public class LocationUtils {

    /**
     * Set on every register() call from the application context; unregister() reads it to remove
     * updates.
     */
    private static LocationManager mLocationManager;
    /**
     * The adapter receiving updates, or null when none is registered or the permission check
     * failed.
     */
    private static MyLocationListener myLocationListener;

    /**
     * 位置变化回调
     */
    public interface OnLocationChangeListener {
        /**
         * 注册时取到的最后一次已知位置
         */
        void getLastKnownLocation(Location location);

        void onLocationChanged(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);
    }

    /**
     * 开始定位：先回调最后一次已知位置，再按 minTime（毫秒）和 minDistance（米）持续回调位置变化。
     * 调用方需已取得定位权限；同一时间只保留一个监听，用完调用 unregister()。
     */
    public static void register(Context context, long minTime, long minDistance, OnLocationChangeListener listener) {
        if (context == null || listener == null) {
            return;
        }
        // Drops any earlier listener so a second register() replaces the first instead of adding
        // to it.
        unregister();
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager == null) {
            return;
        }
        String provider = getProvider(mLocationManager);
        if (TextUtils.isEmpty(provider)) {
            KLog.d("LocationUtils", "没有可用的定位服务");
            return;
        }
        try {
            // getLastKnownLocation and requestLocationUpdates both throw SecurityException without
            // location permission; the catch logs it and leaves no adapter registered.
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null) {
                listener.getLastKnownLocation(location);
            }
            myLocationListener = new MyLocationListener(listener);
            // Passing the main looper makes every callback run on the UI thread, whichever thread
            // called register().
            mLocationManager.requestLocationUpdates(provider, minTime, minDistance, myLocationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            KLog.d("LocationUtils", "没有定位权限");
            myLocationListener = null;
        }
    }

    /**
     * Prefers network, then GPS, then the best enabled coarse provider; with none enabled
     * getBestProvider gives null, which register() treats as no service.
     */
    private static String getProvider(LocationManager locationManager) {
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        return locationManager.getBestProvider(criteria, true);
    }

    /**
     * 停止定位
     */
    public static void unregister() {
        if (mLocationManager != null && myLocationListener != null) {
            mLocationManager.removeUpdates(myLocationListener);
        }
        // Cleared even when nothing was removed, so calling unregister() twice, or before any
        // register(), does nothing further.
        myLocationListener = null;
    }

    /**
     * 由经纬度取地址，取不到时返回 null
     */
    public static Address getAddress(Context context, double latitude, double longitude) {
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Asks for at most one result; a null or empty list, an I/O failure or out-of-range
            // coordinates all end in null.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            KLog.d("LocationUtils", "获取地址失败: " + e.getMessage());
        }
        return null;
    }

    /**
     * 由省、市、区和详细地址取地址（含经纬度），取不到时返回 null
     */
    public static Address getAddress(Context context, String province, String city, String district, String detail) {
        StringBuilder sb = new StringBuilder();
        // Joins the non-empty parts without separators, skipping a part already contained in the
        // text so far; e.g. province "Beijing", city "Beijing", district "Haidian" give
        // "BeijingHaidian".
        for (String part : new String[]{province, city, district, detail}) {
            if (!TextUtils.isEmpty(part) && sb.indexOf(part) < 0) {
                sb.append(part);
            }
        }
        // With every part empty there is nothing to look up, so the geocoder is not called.
        if (sb.length() == 0) {
            return null;
        }
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocationName(sb.toString(), 1);
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            KLog.d("LocationUtils", "获取地址失败: " + e.getMessage());
        }
        return null;
    }

    /**
     * Forwards system callbacks to the caller's listener, dropping null locations; provider enable
     * and disable events are ignored.
     */
    private static class MyLocationListener implements LocationListener {
        private final OnLocationChangeListener listener;

        MyLocationListener(OnLocationChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                listener.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            listener.onStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
