/*
 * Formats Date objects and epoch milliseconds as text with SimpleDateFormat patterns;
 * millisToString wraps the value in a Date and goes through dateToString, which turns failures
 * into null.
 */
package com.cydavo.ttutil;

import com.cydavo.ttutil.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

    /**
     * Builds a new formatter on every call, so no SimpleDateFormat instance is shared across
     * threads.
     */
    private static SimpleDateFormat getDateFormat(String dateFormat)
            throws RuntimeException {
        return new SimpleDateFormat(dateFormat, Locale.getDefault());
    }

    public static String dateToString(Date date, String dateFormat) {
        // Stays null when date is null or formatting throws, such as on an invalid pattern.
        String dateString = null;
        try {
            if (date != null) {
                dateString = getDateFormat(dateFormat).format(date);
            }
        } catch (Exception exception) {
            Logger.error("DateUtil", "dateToString()方法执行失败!");
        }
        return dateString;
    }

    public static String millisToString(long milliseconds, String dateFormat) {
        java.util.Date date = new java.util.Date(milliseconds);
        return dateToString(date, dateFormat);
    }


    public static String formatTime(long time, String pattern) {
        // Unlike dateToString, nothing is caught here, so a bad pattern throws to the caller.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(time));
    }
}
