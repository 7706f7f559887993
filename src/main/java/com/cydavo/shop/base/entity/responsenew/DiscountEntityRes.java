package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A discount applied to an order. The app reads none of its fields; it only travels, as a
 * Parcelable, inside the order entities.
 */
public class DiscountEntityRes implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public DiscountEntityRes() {
    }

    protected DiscountEntityRes(Parcel in) {
    }

    public static final Parcelable.Creator<DiscountEntityRes> CREATOR = new Parcelable.Creator<DiscountEntityRes>() {
        @Override
        public DiscountEntityRes createFromParcel(Parcel source) {
            return new DiscountEntityRes(source);
        }

        @Override
        public DiscountEntityRes[] newArray(int size) {
            return new DiscountEntityRes[size];
        }
    };
}
