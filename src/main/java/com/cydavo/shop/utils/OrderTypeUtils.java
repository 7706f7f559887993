/*
 * Maps an order status to its label in the OrdersType string array. Both switch branches index the
 * array by status, so status must be within the array's bounds.
 */
package com.cydavo.shop.utils;

import android.content.Context;

import com.cydavo.shop.R;

public class OrderTypeUtils {

    public static String getOrderTypeName(Context context, int status) {
        String[] mOrderStatus = context.getResources().getStringArray(R.array.OrdersType);
        String statusString = "";
        switch (status) {
            case 0:
                statusString = mOrderStatus[status];
                break;
            default:
                statusString = mOrderStatus[status];
                break;
        }
        return statusString;
    }


}
