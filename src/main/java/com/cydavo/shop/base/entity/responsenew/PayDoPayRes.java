/*
 * Holds four string values for a payment step, an order number, a pay URL, a currency and a total
 * price, filled from JSON and passed between Android components as a Parcelable. Gson accepts
 * camel-case or lower-case keys for three of them. Each getter returns "" in place of null. The
 * parcel code writes and reads the four strings in the same order.
 */
package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayDoPayRes implements Parcelable {
    @SerializedName(value = "orderNumber", alternate = "ordernumber")
    private String orderNumber;
    @SerializedName(value = "payUrl", alternate = "payurl")
    private String payUrl;
    private String currency;
    /**
     * Gson maps the JSON key grandTotalPrice, or grandtotalprice, into this field. The amount is
     * kept as text, so any arithmetic requires parsing by the caller.
     */
    @SerializedName(value = "grandTotalPrice", alternate = "grandtotalprice")
    private String grandtotalprice;

    public String getOrderNumber() {
        return null == orderNumber ? "" : orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Returns "" when no URL was sent, so callers must test for an empty string rather than null
     * before opening it.
     */
    public String getPayUrl() {
        return null == payUrl ? "" : payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getCurrency() {
        return null == currency ? "" : currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getGrandtotalprice() {
        return null == grandtotalprice ? "" : grandtotalprice;
    }

    public void setGrandtotalprice(String grandtotalprice) {
        this.grandtotalprice = grandtotalprice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings are written in declaration order, and null values are preserved by
        // writeString.
        dest.writeString(this.orderNumber);
        dest.writeString(this.payUrl);
        dest.writeString(this.currency);
        dest.writeString(this.grandtotalprice);
    }

    public PayDoPayRes() {
    }

    /**
     * Reads the strings in the same order they were written, so swapping two calls on one side
     * would swap values, for example payUrl with currency.
     */
    protected PayDoPayRes(Parcel in) {
        this.orderNumber = in.readString();
        this.payUrl = in.readString();
        this.currency = in.readString();
        this.grandtotalprice = in.readString();
    }

    public static final Parcelable.Creator<PayDoPayRes> CREATOR = new Parcelable.Creator<PayDoPayRes>() {
        @Override
        public PayDoPayRes createFromParcel(Parcel source) {
            return new PayDoPayRes(source);
        }

        @Override
        public PayDoPayRes[] newArray(int size) {
            return new PayDoPayRes[size];
        }
    };
}
