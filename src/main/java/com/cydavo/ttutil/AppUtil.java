/*
 * Static helpers that read the app's own version data from the package manager and build random
 * lowercase strings; each version lookup hides a missing-package error behind a fixed fallback.
 */
package com.cydavo.ttutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Random;

public class AppUtil {
    private static final String className = AppUtil.class.getSimpleName();

    public static void trackEvent(String eventId) {

    }

    /**
     * Looks up this app's own package with no flags; returns 0 if the package is not found.
     */
    public static int getVersionCode(Context context) {
        int ver_code = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ver_code = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return ver_code;
    }

    public static String getVersionName(Context context) {
        // Returned when the package lookup fails.
        String ver_name = "UnKnown Version";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ver_name = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return ver_name;
    }

    public static String randomString(int len) {
        char[] ch = new char[len];
        Random rd = new Random();
        for (int i = 0; i < len; i++) {
            // nextInt(9) gives 0..8, so each character is one of 'a' through 'i'; len 3 could give
            // "bhe".
            ch[i] = (char) ('a' + rd.nextInt(9));
        }
        return new String(ch);
    }
}
