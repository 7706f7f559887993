/*
 * Picks the grid column count from the screen width stored in DataControl, converted from pixels
 * to dp.
 */
package com.cydavo.shop.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.DensityUtil;

public class GridUtils {

    public static boolean isWidthAtLeast(Context context, int targetDP) {
        int widthDp = DensityUtil.pxToDp(context, DataControl.getInstance().getDataCollection().getOther().getWidthPixels());
        return (widthDp >= targetDP) ? true : false;
    }

    public static int getColumnCount(Context context) {
        int widthDp = DensityUtil.pxToDp(context, DataControl.getInstance().getDataCollection().getOther().getWidthPixels());
        int colCount = 2;
        // Widths of 600 dp or more get 3 columns and narrower ones get 2; for example, 360 dp
        // gives 2 and 800 dp gives 3.
        if (widthDp >= 600) {
            colCount = 3;
        }
        return colCount;
    }

    public static GridLayoutManager createGridLayoutManager(Context context) {
        return new GridLayoutManager(context, getColumnCount(context));
    }
}
