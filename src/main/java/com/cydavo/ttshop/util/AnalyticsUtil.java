/*
 * Static helpers that forward named events, with an optional map of attributes, to the AppsFlyer
 * SDK singleton; the two-argument form sends a null map.
 */
package com.cydavo.ttshop.util;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

/**
 * 统计分析工具类
 */
public class AnalyticsUtil {

    public static void trackEvent(Context context, String key, Map<String, Object> values) {
        AppsFlyerLib.getInstance().logEvent(context, key, values);
    }

    public static void trackEvent(Context context, String key) {
        trackEvent(context, key, null);
    }
}
