package com.cydavo.shop.utils;

import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;

/**
 * Prepares a formatted price for a text view: in a right-to-left layout the price is wrapped so
 * that its currency symbol and digits still read left to right.
 */
public class PriceTextUtil {

    public static String format(String price) {
        if (price == null) {
            return "";
        }
        if (AppUtils.isRtlLayout()) {
            return BidiFormatter.getInstance(true).unicodeWrap(price, TextDirectionHeuristicsCompat.LTR);
        }
        return price;
    }
}
