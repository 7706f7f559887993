package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of an order's status history. The app reads none of its fields; it only travels, as a
 * Parcelable, inside the order entities.
 */
public class OrderStatusHistorysEntityRes implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public OrderStatusHistorysEntityRes() {
    }

    protected OrderStatusHistorysEntityRes(Parcel in) {
    }

    public static final Parcelable.Creator<OrderStatusHistorysEntityRes> CREATOR = new Parcelable.Creator<OrderStatusHistorysEntityRes>() {
        @Override
        public OrderStatusHistorysEntityRes createFromParcel(Parcel source) {
            return new OrderStatusHistorysEntityRes(source);
        }

        @Override
        public OrderStatusHistorysEntityRes[] newArray(int size) {
            return new OrderStatusHistorysEntityRes[size];
        }
    };
}
