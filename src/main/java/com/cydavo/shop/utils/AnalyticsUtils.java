/*
 * Sends one Google Analytics event hit, built from the given category, action and label, through
 * the shared tracker returned by TTApplication.getTracker().
 */
package com.cydavo.shop.utils;

import com.google.android.gms.analytics.HitBuilders;
import com.cydavo.shop.app.TTApplication;

public class AnalyticsUtils {


    public static void trackEvent(String category, String action, String lable) {
        TTApplication.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(lable)
                .build());
    }
}
