/*
 * Date helpers built on SimpleDateFormat with the default locale. They parse a string by pattern,
 * format a Date by pattern, convert a string from one pattern to another, and turn a source
 * timestamp string into shifted milliseconds. Caught failures are logged or printed and become
 * null, an empty string or the current time rather than exceptions.
 */
package com.cydavo.shop.utils;

import android.text.TextUtils;

import com.cydavo.ttutil.TimeUtil;
import com.cydavo.ttutil.log.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 功能简介: 字符串格式化，这里可以根据需求添加你所需要使用到的方法。
 */
public class DateUtil {

    public static String formatSourceDate(String sourceDate) {
        if (TextUtils.isEmpty(sourceDate)) return "";
        // Empty input gives "". Otherwise the millis are printed as yyyy-MM-dd HH:mm:ss, and
        // unparseable input prints the current time.
        return formatDefaultDateTime(new Date(toMillisWithOffset(sourceDate)));
    }

    /**
     * 字符串转时间戳
     * @param sourceDate 当地时间
     * @return 返回当前默认时区的时间戳
     */
    public static long toMillisWithOffset(String sourceDate) {
        if (TextUtils.isEmpty(sourceDate)) {
            return System.currentTimeMillis();
        }
        Date date = TimeUtil.parseDate(sourceDate);
        if (date == null) {
            return System.currentTimeMillis();
        }

        // Adds the default zone's raw offset, which ignores daylight saving. In a UTC+8 zone this
        // adds 28,800,000 ms. Empty or unparseable input returns the current time with no offset
        // added.
        return date.getTime() + TimeZone.getDefault().getRawOffset();
    }

    /**
     * 格式化为24小时标准日期字符串：yyyy-MM-dd HH:mm:ss
     *
     * @param date 日期对象
     */
    private static String formatDefaultDateTime(Date date) {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(date);
    }

    /**
     * 格式化时间
     * @param date 日期
     * @param dateFormat 日期格式
     * @return  格式化后的时间
     */
    public static String formatDate(Date date, String dateFormat) {
        // Returns null for a null date or for a pattern SimpleDateFormat rejects. The failure is
        // logged, not thrown.
        String dateString = null;
        try {
            if (date != null) {
                dateString = createFormatter(dateFormat).format(date);
            }
        } catch (Exception e) {
            Logger.error("DateUtil", "dateToString()方法执行失败!");
        }
        return dateString;
    }

    /**
     * 创建一个日期格式对象
     */
    private static SimpleDateFormat createFormatter(String dateFormat) throws RuntimeException {
        return new SimpleDateFormat(dateFormat, Locale.getDefault());
    }

    /**
     * 将"yyyy-MM-dd HH:mm:ss"格式的日期字符串转化为dataFormat格式的字符串
     */
    public static String formatDateString(String longTime, String dataFormat) {
        return convertDateFormat(longTime, null, dataFormat);
    }

    /**
     * 将字符串的日期按照输出格式而改变格式 <li>如果输入格式为空则默认按照"yyyy-MM-dd HH:mm:ss"的格式来匹配输入的字符串
     *
     * @param dateStr   要更改格式的日期字符串
     * @param inFormat  输入的格式
     * @param outFormat 输出的格式
     */
    public static String convertDateFormat(String dateStr, String inFormat, String outFormat) {
        String result;
        // An empty inFormat means yyyy-MM-dd HH:mm:ss. A string that fails to parse gives a null
        // Date, so the result is null.
        Date myDate = parseDate(dateStr, TextUtils.isEmpty(inFormat) ? "yyyy-MM-dd HH:mm:ss" : inFormat);
        result = formatDate(myDate, outFormat);
        return result;
    }

    /**
     * 将日期字符串转换为Date对象
     * @param date 要转换的日期字符串
     * @param dateFormat 用于指定转换的日期字符串的格式
     * @return 返回Date对象
     */
    public static Date parseDate(String date, String dateFormat) {
        Date myDate = null;
        try {
            // Empty input or a string that does not match the pattern gives null.
            if (!TextUtils.isEmpty(date)) {
                myDate = createFormatter(dateFormat).parse(date);
            }
        } catch (Exception e) {
            Logger.error("DateUtil", "stringToDate()方法执行失败!");
        }
        return myDate;
    }

    /**
     * 将指定格式的时间字符串转成毫秒
     */
    public static String dateStringToMillis(String date_str, String format) {
        String result = "";
        try {
            // Uses the default locale and time zone. Any failure, including null input, returns ""
            // instead of a number.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            Date date = sdf.parse(date_str);
            result = String.valueOf(date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
