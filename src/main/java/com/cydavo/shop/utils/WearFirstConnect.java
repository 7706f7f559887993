/*
 * Sends the wear_frist_connect analytics event once: the "connect_first" flag in "app_share"
 * defaults to true and is set to false right after the event.
 */
package com.cydavo.shop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydavo.ttshop.util.AnalyticsUtil;

/**
 * wear首次连接后记录
 */

public class WearFirstConnect {

    /**
     * 记录app是否首次连接wear
     */
    public static void recordFirstConnect(Context context) {
        SharedPreferences appShare = PreferenceUtils.getPrefs(context, "app_share");
        boolean isFrist = PreferenceUtils.getBoolean(appShare, "connect_first", true);
        if (isFrist) {
            AnalyticsUtil.trackEvent(context, "wear_frist_connect");
            PreferenceUtils.putBoolean(appShare, "connect_first", false);
        }
    }

}
