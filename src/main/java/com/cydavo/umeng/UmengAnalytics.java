/*
 * Static pass-throughs to MobclickAgent; the private constructor blocks instances, and each method
 * forwards its arguments unchanged.
 */
package com.cydavo.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计的封装
 */
public class UmengAnalytics {

    private UmengAnalytics() {
    }

    public static void setScenarioType(Context context, MobclickAgent.EScenarioType type) {
        MobclickAgent.setScenarioType(context, type);
    }

    public static void setDebugMode(boolean isDebug) {
        MobclickAgent.setDebugMode(isDebug);
    }
}
