/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics.Tracker, from
 * play-services-analytics-impl, which is not served). Plain: settings are accepted and hits are
 * sent nowhere.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void setAppName(String appName) {
    }

    public void set(String key, String value) {
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void send(Map<String, String> params) {
    }
}
