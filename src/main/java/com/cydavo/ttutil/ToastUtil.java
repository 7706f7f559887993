/*
 * Shows short messages through one shared Toast held in a static field. init stores the Context
 * used when that Toast is first built. Each later show reuses the Toast and replaces its text and
 * duration.
 */
package com.cydavo.ttutil;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司工具:根据需要自行拓展即可。
 */
public class ToastUtil {

	/**
	 * Created lazily by the first show call and then kept; a later init does not change its
	 * Context.
	 */
	private static Toast toast;
	private static Context appContext = null;

	/**
	 * Must run before the first show, because makeText receives appContext.
	 */
	public static void init(Context context) {
		appContext = context;
	}

	public static void show(CharSequence txt) {
		if (toast == null) {
			toast = Toast.makeText(appContext, txt, Toast.LENGTH_SHORT);
		} else {
			toast.setText(txt);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	public static void show(CharSequence txt, int duration) {
		if (toast == null) {
			toast = Toast.makeText(appContext, txt, duration);
		} else {
			toast.setText(txt);
			toast.setDuration(duration);
		}
		toast.show();
	}

	public static void show(int id, int duration) {
		if (toast == null) {
			toast = Toast.makeText(appContext, id, duration);
		} else {
			toast.setText(id);
			toast.setDuration(duration);
		}
		toast.show();
	}

	public static void show(int id) {
		if (toast == null) {
			toast = Toast.makeText(appContext, id, Toast.LENGTH_SHORT);
		} else {
			toast.setText(id);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
}
