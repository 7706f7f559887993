package com.cydavo.shop.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates ("yyyy-MM-dd"), parses "yyyy-MM-dd HH:mm:ss" times and formats countdowns.
 */
public class TimeFormatter {

    private static final long SECOND = 1000;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * The date of the given millis in the default time zone, as "yyyy-MM-dd".
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /**
     * Millis of a "yyyy-MM-dd HH:mm:ss" time in the default time zone, 0 when it can't be read.
     */
    public static long parseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A countdown as "HH:mm:ss", hours counted in full (e.g. 25:00:00); negative counts as zero.
     */
    public static String formatCountdown(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        long hours = millis / HOUR;
        long minutes = millis % HOUR / MINUTE;
        long seconds = millis % MINUTE / SECOND;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * A deal countdown: "HH:mm:ss" under one day, else with the days in front ("2d 03:04:05").
     */
    public String format(long millis) {
        if (millis < DAY) {
            return formatCountdown(millis);
        }
        return String.format(Locale.US, "%dd %s", millis / DAY, formatCountdown(millis % DAY));
    }
}
