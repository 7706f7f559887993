package com.cydavo.shop.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrappers that tolerate a null context or null prefs: writes are skipped, and reads return the
 * default, except getString with prefs, which returns null.
 */
public class PreferenceUtils {

    public static SharedPreferences getPrefs(Context context, String fileName, int mode) {
        // A null context yields null prefs instead of an exception; every helper below carries
        // that null through.
        return context == null ? null : context.getSharedPreferences(fileName, mode);
    }

    public static SharedPreferences getPrefs(Context context, int mode) {
        // Shared file name used by getDefaultPrefs and every "3" helper.
        return PreferenceUtils.getPrefs(context, "app_share", mode);
    }

    public static SharedPreferences getDefaultPrefs(Context context) {
        return PreferenceUtils.getPrefs(context, Context.MODE_PRIVATE);
    }

    /**
     * 读取用户设置选项
     */
    public static SharedPreferences getPrefs(Context context, String fileName) {
        return PreferenceUtils.getPrefs(context, fileName, Context.MODE_PRIVATE);
    }

    public static void putString2(SharedPreferences prefs, String key, String value) {
        if (prefs != null) {
            // apply updates memory at once and writes to disk asynchronously, reporting no
            // failure.
            prefs.edit().putString(key, value).apply();
        }
    }

    public static void putBoolean2(SharedPreferences prefs, String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public static void putInt2(SharedPreferences prefs, String key, int value) {
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public static void putLong2(SharedPreferences prefs, String key, long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public static String getString(SharedPreferences prefs, String key, String defvalue) {
        // With null prefs this returns null, not defvalue, unlike getBoolean and getInt.
        return prefs == null ? null : prefs.getString(key, defvalue);
    }

    public static boolean getBoolean(SharedPreferences prefs, String key, boolean defvalue) {
        return prefs == null ? defvalue : prefs.getBoolean(key, defvalue);
    }

    public static int getInt(SharedPreferences prefs, String key, int defvalue) {
        return prefs == null ? defvalue : prefs.getInt(key, defvalue);
    }

    public static void remove2(SharedPreferences prefs, String key) {
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }

    /**
     * The "3" helpers write to the "app_share" file in private mode; the "2" helpers take prefs
     * directly.
     */
    public static void putString3(Context context, String key, String value) {
        final SharedPreferences prefs = PreferenceUtils.getDefaultPrefs(context);
        PreferenceUtils.putString2(prefs, key, value);
    }

    public static void putBoolean3(Context context, String key, boolean value) {
        SharedPreferences prefs = PreferenceUtils.getDefaultPrefs(context);
        PreferenceUtils.putBoolean2(prefs, key, value);
    }

    public static void putLong3(Context context, String key, long value) {
        SharedPreferences prefs = PreferenceUtils.getDefaultPrefs(context);
        PreferenceUtils.putLong2(prefs, key, value);
    }

    public static String getString(Context context, String key, String defvalue) {
        SharedPreferences prefs = PreferenceUtils.getDefaultPrefs(context);
        return PreferenceUtils.getString(prefs, key, defvalue);
    }

    public static boolean getBoolean(Context context, String key, boolean defvalue) {
        SharedPreferences prefs = PreferenceUtils.getDefaultPrefs(context);
        return PreferenceUtils.getBoolean(prefs, key, defvalue);
    }

}
