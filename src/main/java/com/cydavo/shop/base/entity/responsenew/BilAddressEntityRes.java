package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bill address of an order. The app reads none of its fields; it only travels, as a Parcelable,
 * inside the order entities.
 */
public class BilAddressEntityRes implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public BilAddressEntityRes() {
    }

    protected BilAddressEntityRes(Parcel in) {
    }

    public static final Parcelable.Creator<BilAddressEntityRes> CREATOR = new Parcelable.Creator<BilAddressEntityRes>() {
        @Override
        public BilAddressEntityRes createFromParcel(Parcel source) {
            return new BilAddressEntityRes(source);
        }

        @Override
        public BilAddressEntityRes[] newArray(int size) {
            return new BilAddressEntityRes[size];
        }
    };
}
