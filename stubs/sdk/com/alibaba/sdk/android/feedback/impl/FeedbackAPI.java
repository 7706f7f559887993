/*
 * Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback.impl.FeedbackAPI),
 * which is not served. Plain: the feedback service can't be had, so there are never unread
 * replies and opening the feedback screen answers with an error message.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.feedback.util.IWxCallback;

import org.json.JSONObject;

import java.util.Map;

public class FeedbackAPI {

    /**
     * Address of the feedback chat page.
     */
    public static String Chat_Url;

    /**
     * The application context, set by initAnnoy.
     */
    public static Context mContext;

    private FeedbackAPI() {
    }

    public static void initAnnoy(Application application, String appKey) {
        mContext = application.getApplicationContext();
    }

    public static void setUICustomInfo(Map<String, String> customInfo) {
    }

    public static void setAppExtInfo(JSONObject extInfo) {
    }

    /**
     * Returns an error message, or null when the feedback screen opened.
     */
    public static String openFeedbackActivity(Context context) {
        return "Feedback is not available";
    }

    /**
     * Answers with one Integer, the number of unread replies.
     */
    public static void getFeedbackUnreadCount(Context context, String userNick, IWxCallback callback) {
        callback.onSuccess(0);
    }
}
