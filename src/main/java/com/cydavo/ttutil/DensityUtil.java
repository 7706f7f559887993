/*
 * Converts between dp and px with the display density. Adding 0.5 before the cast rounds positive
 * values, e.g. 10dp at density 2.75 gives 28.
 */
package com.cydavo.ttutil;

import android.content.Context;

/**
 * dp 和 px 互相转换, 结果四舍五入为整数
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
