/*
 * Returns the local date a given number of 24-hour spans before now, formatted as yyyy-MM-dd in
 * the default time zone.
 */
package com.cydavo.shop.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    //head是获取几天前时间，返回yyyy-MM-dd格式时间
    public static String getDateBefore(int head) {

        Date dt = new Date();

        long longDt = dt.getTime();
        // 24L makes the product a long, so head 30 gives 2,592,000,000 ms without overflowing int.
        long times = longDt - (head * 24L * 60 * 60 * 1000);
        Date beginDate = new Date(times);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(beginDate);

    }

}
