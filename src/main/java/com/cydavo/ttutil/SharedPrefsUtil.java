/*
 * Reads and writes single int, boolean, String and long values in Android SharedPreferences files.
 * Each type has two overload pairs. The Context form opens the named file in MODE_PRIVATE on every
 * call and writes with commit(), returning whether the write was stored. The SharedPreferences
 * form accepts a null instance: reads fall back to the default and writes do nothing. It writes
 * with apply(), which returns no result.
 */
package com.cydavo.ttutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sharedPreferences工具类
 */
public class SharedPrefsUtil {
	/**
	 * Returns null instead of throwing when context is null; name and mode are passed straight to
	 * Context.getSharedPreferences.
	 */
	public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
		if (null == context) {
			return null;
		}
		return context.getSharedPreferences(name, mode);
	}

	public static SharedPreferences getAppPreferences(Context context, int mode) {
		// All app-wide settings share the single file named "app_share".
		return getSharedPreferences(context, "app_share", mode);
	}

	public static SharedPreferences getAppPreferences(Context context) {
		return getAppPreferences(context, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getPreferences(Context context, String name) {
		return getSharedPreferences(context, name, Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String preferencesName, String preferencesKey, int defaultValue) {
		// Unlike getSharedPreferences, this does not check context for null, so callers must pass
		// a non-null one.
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		// SharedPreferences throws ClassCastException if the key holds a non-int value, for
		// example one written by putString.
		return preferences.getInt(preferencesKey, defaultValue);
	}

	public static int getInt(SharedPreferences sp, String key, int defValue) {
		return sp != null ? sp.getInt(key, defValue) : defValue;
	}

	public static boolean putInt(Context context, String preferencesName, String preferencesKey,
		int defaultValue) {
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		// The argument named defaultValue is the value stored; commit() blocks until the write
		// finishes and returns true on success.
		return preferences.edit().putInt(preferencesKey, defaultValue).commit();
	}

	public static void putInt(SharedPreferences sp, String key, int defValue) {
		if (sp != null) {
			// apply() updates memory at once and writes to disk in the background, so no result
			// comes back and a failure goes unreported.
			sp.edit().putInt(key, defValue).apply();
		}
	}

	public static boolean getBoolean(Context context, String preferencesName, String preferencesKey,
		boolean defaultValue) {
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		return preferences.getBoolean(preferencesKey, defaultValue);
	}

	public static boolean getBoolean(SharedPreferences sp, String key, boolean defValue) {
		return sp != null ? sp.getBoolean(key, defValue) : defValue;
	}

	public static boolean putBoolean(Context context, String preferencesName, String preferencesKey,
		boolean defaultValue) {
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		return preferences.edit().putBoolean(preferencesKey, defaultValue).commit();
	}

	public static void putBoolean(SharedPreferences sp, String key, boolean defValue) {
		if (sp != null) {
			sp.edit().putBoolean(key, defValue).apply();
		}
	}

	public static String getString(Context context, String preferencesName, String preferencesKey,
		String defaultValue) {
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		return preferences.getString(preferencesKey, defaultValue);
	}

	public static String getString(SharedPreferences sp, String key, String defValue) {
		// A null sp yields defValue, like the other typed getters.
		return sp == null ? defValue : sp.getString(key, defValue);
	}

	public static boolean putString(Context context, String preferencesName, String preferencesKey,
		String defaultValue) {
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		return preferences.edit().putString(preferencesKey, defaultValue).commit();
	}

	public static void putString(SharedPreferences sp, String key, String defValue) {
		if (sp != null) {
			sp.edit().putString(key, defValue).apply();
		}
	}

	public static long getLong(Context context, String preferencesName, String preferencesKey,
		long defaultValue) {
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		// Int and long are separate stored types, so a value written by putInt cannot be read back
		// with getLong.
		return preferences.getLong(preferencesKey, defaultValue);
	}

	public static long getLong(SharedPreferences sp, String key, long defValue) {
		return sp != null ? sp.getLong(key, defValue) : defValue;
	}

	public static boolean putLong(Context context, String preferencesName, String preferencesKey,
		long defaultValue) {
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		return preferences.edit().putLong(preferencesKey, defaultValue).commit();
	}

	public static void putLong(SharedPreferences sp, String key, long defValue) {
		if (sp != null) {
			sp.edit().putLong(key, defValue).apply();
		}
	}

}
