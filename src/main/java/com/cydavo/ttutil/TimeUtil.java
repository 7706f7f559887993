/*
 * Parses the server's date-time text. A new SimpleDateFormat is made per call because it is not
 * thread-safe, and the device's default time zone applies.
 */
package com.cydavo.ttutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtil {

    /**
     * 解析 "yyyy-MM-dd HH:mm:ss" 格式的时间字符串, 为空或解析失败时返回 null
     */
    public static Date parseDate(String date) {
        if (date == null || date.length() == 0) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
        } catch (Exception e) {
            return null;
        }
    }
}
