/*
 * Sends shop events to Facebook through one lazily made tracker. getLogger builds the
 * AppEventsLogger on the first call made after the Facebook SDK is initialised and caches it in a
 * field; each track method asks for it and returns without logging while it is null. When a logger
 * exists, each method packs the event's details into a Bundle under Facebook's standard parameter
 * keys and logs the named standard event, with the price or total as the value to sum where one
 * applies; purchases go through logPurchase instead.
 */
package com.cydavo.shop.utils;

import android.content.Context;
import android.os.Bundle;

import com.cydavo.shop.app.TTApplication;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Shop events (cart, wish list, search, checkout, purchase, registration) sent to Facebook app
 * events. Events are logged once the Facebook SDK has been initialised; before that they are
 * dropped.
 */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;

    private AppEventsLogger logger;

    /**
     * Synchronized so that threads asking for the first time share one instance.
     */
    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    private AppEventsLogger getLogger() {
        // The SDK is checked on each call while no logger exists, so calls before initialisation
        // get null and a later one builds the logger; once built it is kept.
        if (logger == null && FacebookSdk.isInitialized()) {
            // The application instance is preferred; the SDK's own context covers a null
            // TTApplication instance.
            Context context = TTApplication.getInstance() != null
                    ? TTApplication.getInstance() : FacebookSdk.getApplicationContext();
            logger = AppEventsLogger.newLogger(context);
        }
        return logger;
    }

    /**
     * A goods item put in the cart.
     */
    public void trackAddToCart(String contentId, String contentType, String currency, double price) {
        logContent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, contentId, contentType, currency, price);
    }

    /**
     * A goods item put in the wish list.
     */
    public void trackAddToWishlist(String contentId, String contentType, String currency, double price) {
        logContent(AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST, contentId, contentType, currency, price);
    }

    /**
     * Shared by the cart and wish list events, which differ only in the event name.
     */
    private void logContent(String event, String contentId, String contentType, String currency, double price) {
        AppEventsLogger logger = getLogger();
        if (logger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        // The price goes in as the event's value to sum, beside the parameter bundle.
        logger.logEvent(event, price, params);
    }

    /**
     * A search, with whether it was carried out.
     */
    public void trackSearch(String contentType, String searchString, boolean success) {
        AppEventsLogger logger = getLogger();
        if (logger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, searchString);
        // The flag is stored as an int, 1 for true and 0 for false.
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, success ? 1 : 0);
        logger.logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, params);
    }

    /**
     * A checkout started, with its item count and total.
     */
    public void trackCheckout(String contentId, String contentType, int numItems, boolean paymentInfoAvailable,
                              String currency, double totalPrice) {
        AppEventsLogger logger = getLogger();
        if (logger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems);
        params.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, paymentInfoAvailable ? 1 : 0);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, totalPrice, params);
    }

    /**
     * A paid order; an unknown currency code is logged as US dollars.
     */
    public void trackPurchase(double amount, String currencyCode) {
        AppEventsLogger logger = getLogger();
        if (logger == null) {
            return;
        }
        Currency currency;
        try {
            // A null code throws NullPointerException and an unknown one IllegalArgumentException;
            // both are RuntimeExceptions, so "XYZ" or null is logged as USD.
            currency = Currency.getInstance(currencyCode);
        } catch (RuntimeException e) {
            currency = Currency.getInstance("USD");
        }
        // BigDecimal.valueOf goes through Double.toString, so 19.99 stays 19.99 rather than its
        // binary expansion.
        logger.logPurchase(BigDecimal.valueOf(amount), currency);
    }

    /**
     * A finished registration, with the way the user registered.
     */
    public void track(String registrationMethod) {
        AppEventsLogger logger = getLogger();
        if (logger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
    }
}
