/*
 * Stores app-wide settings in one private preference file reached through the application context.
 * put() writes booleans and ints natively and everything else as its toString text; get() returns
 * the raw stored value, turning text into a Long or Float when the default has that type.
 */
package com.selvoro.tlq.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvoro.tlq.YMApplication;

/**
 * 应用全局的 SharedPreferences 读写
 */
public class SharedPrefUtil {
    private static final String PREF_NAME = "tlq_pref";

    private static SharedPreferences getPref() {
        return YMApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        Object value = getPref().getAll().get(key);
        // Longs and floats are saved as text by put(), so the default's type picks the conversion;
        // e.g. put(k, 5L) saves "5" and get(k, 0L) gives 5L. Non-numeric text throws
        // NumberFormatException.
        if (value instanceof String && defValue instanceof Long) {
            return (T) Long.valueOf((String) value);
        }
        if (value instanceof String && defValue instanceof Float) {
            return (T) Float.valueOf((String) value);
        }
        // Other values come back as stored; the cast is unchecked, so a mismatched type shows up
        // as ClassCastException where the caller uses it.
        return value == null ? defValue : (T) value;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getPref().edit();
        // A null value removes the key, so a later get() returns the default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply() commits to memory at once and writes to disk in the background without waiting.
        editor.apply();
    }

    public static void remove(String key) {
        getPref().edit().remove(key).apply();
    }
}
