/*
 * Thin wrappers over Android SharedPreferences that turn a null Context or null prefs into a
 * skipped write or a fallback result. The Context overloads resolve the shared app_share file in
 * private mode through getDefaultPrefs. They then delegate to the SharedPreferences overloads,
 * which do the reads and the apply() writes.
 */
package com.cydavo.shop.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    public static SharedPreferences getPrefs(Context context, String fileName, int mode) {
        // A null context yields null prefs, which every put and remove method here treats as a
        // skipped write.
        return context == null ? null : context.getSharedPreferences(fileName, mode);
    }

    public static SharedPreferences getPrefs(Context context, int mode) {
        // Shared file name used by getDefaultPrefs and every Context overload.
        return PreferenceUtils.getPrefs(context, "app_share", mode);
    }

    public static SharedPreferences getDefaultPrefs(Context context) {
        // Private mode keeps the file readable only by this app.
        return PreferenceUtils.getPrefs(context, Context.MODE_PRIVATE);
    }

    /**
     * 读取用户设置选项
     */
    public static SharedPreferences getPrefs(Context context, String fileName) {
        return PreferenceUtils.getPrefs(context, fileName, Context.MODE_PRIVATE);
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        if (prefs != null) {
            // apply() updates the in-memory values at once and writes to disk in the background
            // without reporting a failure; each call opens and applies its own editor.
            prefs.edit().putString(key, value).apply();
        }
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public static void putInt(SharedPreferences prefs, String key, int value) {
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public static void putLong(SharedPreferences prefs, String key, long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public static String getString(SharedPreferences prefs, String key, String defvalue) {
        // With null prefs this returns null, not defvalue, unlike getBoolean and getInt below.
        return prefs == null ? null : prefs.getString(key, defvalue);
    }

    public static boolean getBoolean(SharedPreferences prefs, String key, boolean defvalue) {
        // With null prefs the caller's default comes back unchanged.
        return prefs == null ? defvalue : prefs.getBoolean(key, defvalue);
    }

    public static int getInt(SharedPreferences prefs, String key, int defvalue) {
        return prefs == null ? defvalue : prefs.getInt(key, defvalue);
    }

    public static void remove(SharedPreferences prefs, String key) {
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }

    /**
     * The Context overloads write to the "app_share" file in private mode; the SharedPreferences
     * overloads take prefs directly.
     */
    public static void putString(Context context, String key, String value) {
        // A null context gives null prefs, so the write is skipped.
        final SharedPreferences prefs = PreferenceUtils.getDefaultPrefs(context);
        PreferenceUtils.putString(prefs, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = PreferenceUtils.getDefaultPrefs(context);
        PreferenceUtils.putBoolean(prefs, key, value);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences prefs = PreferenceUtils.getDefaultPrefs(context);
        PreferenceUtils.putLong(prefs, key, value);
    }

    public static String getString(Context context, String key, String defvalue) {
        SharedPreferences prefs = PreferenceUtils.getDefaultPrefs(context);
        // With a null context the result is null, whatever defvalue is.
        return PreferenceUtils.getString(prefs, key, defvalue);
    }

    public static boolean getBoolean(Context context, String key, boolean defvalue) {
        SharedPreferences prefs = PreferenceUtils.getDefaultPrefs(context);
        return PreferenceUtils.getBoolean(prefs, key, defvalue);
    }

}
