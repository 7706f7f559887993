/*
 * Keeps a time-limited campaign's state in the "halloween_lock" preferences file: a running flag,
 * a stored period boundary, an activity count, restart and turn counts, and search and share lock
 * flags. refreshActivityState is the entry point. It reseeds defaults when the stored "activity"
 * marker is not "hei5", sets the running flag from a fixed start and a configurable end, then
 * calls resetIfNeeded. When the stored boundary has passed, resetIfNeeded restores the count to 2,
 * stores a new boundary, relocks search and share, and zeroes the restart count.
 */
package com.cydavo.shop.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cydavo.online.OnlineConfig;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.ttutil.SharedPrefsUtil;

public class HalloweenPrefs {

    private static Context appContext = null;

    static {
        // The context is taken from TTApplication when the class is first used, so no method needs
        // a Context argument.
        appContext = TTApplication.getInstance();
    }

    /**
     * Reseeds every key except the two lock flags and the turn count, and runs only when the
     * stored activity marker differs from "hei5".
     */
    private static void initDefaults() {
        SharedPrefsUtil.putBoolean(appContext, "halloween_lock", "halloween_start", false);
        SharedPrefsUtil.putString(appContext, "halloween_lock", "halloween_intermittent", "");
        SharedPrefsUtil.putInt(appContext, "halloween_lock", "activity_lock_days", 0);
        SharedPrefsUtil.putInt(appContext, "halloween_lock", "activity_num", 2);
        SharedPrefsUtil.putInt(appContext, "halloween_lock", "halloween_restart", 0);
    }

    public static void resetRestartCount() {
        SharedPrefsUtil.putInt(appContext, "halloween_lock", "halloween_restart", 0);
    }

    public static void setRestartCount(int i) {
        SharedPrefsUtil.putInt(appContext, "halloween_lock", "halloween_restart", i);
    }

    public static int getRestartCount() {
        return SharedPrefsUtil.getInt(appContext, "halloween_lock", "halloween_restart", 0);
    }

    public static void addActivityNum(int i) {
        // This is a read-then-write that stores getActivityNum() + i, and getActivityNum yields 0
        // when the key was never seeded.
        SharedPrefsUtil.putInt(appContext, "halloween_lock", "activity_num", getActivityNum() + i);
    }

    public static void decrementActivityNum() {
        SharedPrefsUtil.putInt(appContext, "halloween_lock", "activity_num", getActivityNum() - 1);
    }

    public static void resetActivityNum() {
        SharedPrefsUtil.putInt(appContext, "halloween_lock", "activity_num", 2);
    }

    public static int getActivityNum() {
        return SharedPrefsUtil.getInt(appContext, "halloween_lock", "activity_num", 0);
    }

    public static void setIntermittentNextTime() {
        long millis = System.currentTimeMillis();
        String s = TimeFormatter.formatDate(millis);
        // Stores TimeFormatter's formatting of now followed by " 23:59:59"; both boundary checks
        // below parse this string back with TimeFormatter.parseTime.
        String next = s + " 23:59:59";
        SharedPrefsUtil.putString(appContext, "halloween_lock", "halloween_intermittent", next);
    }

    /**
     * True only while the campaign is running and either no boundary is stored or the stored
     * boundary is already in the past; this is the condition that triggers resetIfNeeded.
     */
    public static boolean isIntermittentNext() {
        boolean bool = false;
        boolean halloweenStart = isHalloweenStarted();
        String interval = SharedPrefsUtil.getString(appContext, "halloween_lock", "halloween_intermittent", "");
        if (halloweenStart) {
            if (!TextUtils.isEmpty(interval)) {
                long l = TimeFormatter.parseTime(interval);
                long millis = System.currentTimeMillis();
                if (l < millis) {
                    bool = true;
                }
            } else {
                bool = true;
            }

        }
        return bool;
    }

    /**
     * 间歇期结束前一天
     */
    public static boolean isIntermittentActive() {
        boolean bool = false;
        long oneDayMillis = 1000 * 60 * 60 * 24;
        boolean halloweenStart = isHalloweenStarted();
        String interval = SharedPrefsUtil.getString(appContext, "halloween_lock", "halloween_intermittent", "");
        if (halloweenStart && !TextUtils.isEmpty(interval)) {
            long end = TimeFormatter.parseTime(interval);
            long now = System.currentTimeMillis();
            // True only strictly inside the last 24 hours before the boundary. With boundary T,
            // now = T - 3,600,000 gives true, while now = T - 90,000,000 or now = T gives false.
            if (end > now && now > (end - oneDayMillis)) {
                bool = true;
            }
        }
        return bool;
    }

    public static boolean isHalloweenStarted() {
        return SharedPrefsUtil.getBoolean(appContext, "halloween_lock", "halloween_start", false);
    }

    public static void refreshActivityState() {
        String activity = SharedPrefsUtil.getString(appContext, "halloween_lock", "activity", "");
        // Any marker other than "hei5", including the empty default on first run, writes the
        // marker and reseeds defaults before the running flag is recomputed.
        if (!activity.equals("hei5")) {
            SharedPrefsUtil.putString(appContext, "halloween_lock", "activity", "hei5");
            initDefaults();
        }
        long now = System.currentTimeMillis();
        long begin = TimeFormatter.parseTime("2017-11-22 00:00:00");// 活动开启时间
        // The end time comes from online config with a built-in fallback; an empty value leaves
        // the campaign stopped.
        String endTime = OnlineConfig.getInstance().getConfig(appContext, "halloween_end", "2017-11-26 23:59:59");
        if (!TextUtils.isEmpty(endTime)) {
            long end = TimeFormatter.parseTime(endTime);// 活动结束时间
            // All three tests are strict, so the flag is false exactly at the start or end
            // instant, and whenever the configured end is not after the start.
            if (end > begin && now > begin && now < end) {
                SharedPrefsUtil.putBoolean(appContext, "halloween_lock", "halloween_start", true);
            } else {
                SharedPrefsUtil.putBoolean(appContext, "halloween_lock", "halloween_start", false);
            }
        } else {
            SharedPrefsUtil.putBoolean(appContext, "halloween_lock", "halloween_start", false);
        }
        // This runs after the flag is written because resetIfNeeded and isIntermittentNext read
        // the flag back.
        resetIfNeeded();
    }

    public static void setSearchLocked(boolean b) {
        SharedPrefsUtil.putBoolean(appContext, "halloween_lock", "activity_lock_search", b);
    }

    public static boolean setShareLocked(boolean b) {
        return SharedPrefsUtil.putBoolean(appContext, "halloween_lock", "activity_lock_share", b);
    }

    public static boolean isSearchLocked() {
        return SharedPrefsUtil.getBoolean(appContext, "halloween_lock", "activity_lock_search", false);
    }

    public static boolean isShareLocked() {
        return SharedPrefsUtil.getBoolean(appContext, "halloween_lock", "activity_lock_share", false);
    }

    /**
     * A reset stores a new boundary, so later calls skip the reset until isIntermittentNext finds
     * that boundary in the past.
     */
    public static void resetIfNeeded() {
        if (isHalloweenStarted()) {
            if (isIntermittentNext()) {
                resetActivityNum();
                setIntermittentNextTime();
                setSearchLocked(true);
                setShareLocked(true);
                resetRestartCount();
            }
        }
    }

    public static int getTurnCount() {
        return SharedPrefsUtil.getInt(appContext, "halloween_lock", "activity_turn_count", 0);
    }

    public static void setTurnCount(int i) {
        SharedPrefsUtil.putInt(appContext, "halloween_lock", "activity_turn_count", i);
    }

    /**
     * Uses its own fixed window with strict bounds, and ignores both the stored running flag and
     * the configured end time.
     */
    public static boolean isInActivityPeriod() {
        long l = System.currentTimeMillis();
        long begin = TimeFormatter.parseTime("2017-11-29 00:00:00");// 活动期间开始时间
        long end = TimeFormatter.parseTime("2017-12-03 00:00:00");// 活动期间结束时间
        return l > begin && l < end;
    }
}
