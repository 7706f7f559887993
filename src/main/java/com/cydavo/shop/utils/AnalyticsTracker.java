package com.cydavo.shop.utils;

import android.content.Context;
import android.os.Bundle;

import com.cydavo.shop.app.TTApplication;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

/**
 * Reports shop events (add to cart, add to wishlist) to Facebook app events. Nothing is sent
 * while the Facebook SDK is not initialized.
 */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;
    private final Context context;
    private AppEventsLogger logger;

    private AnalyticsTracker(Context context) {
        this.context = context;
    }

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker(TTApplication.getInstance());
        }
        return instance;
    }

    /**
     * 加入购物车
     */
    public void trackAddToCart(String contentId, String contentType, String currency, double price) {
        logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, contentId, contentType, currency, price);
    }

    /**
     * 加入收藏
     */
    public void logAddToWishlist(String contentId, String contentType, String currency, double price) {
        logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST, contentId, contentType, currency, price);
    }

    private void logEvent(String eventName, String contentId, String contentType, String currency, double price) {
        if (!FacebookSdk.isInitialized()) {
            return;
        }
        if (logger == null) {
            logger = AppEventsLogger.newLogger(context);
        }
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        logger.logEvent(eventName, price, params);
    }
}
