/*
 * Describes one shipment of an order: tracking and parcel numbers, parcel type, shipping date,
 * carrier names, code, description, title and a URL. All nine fields are Strings. Getters return
 * empty strings for nulls, while the parcel writes the raw values, so nulls are kept across a
 * round trip. Gson annotations on four fields let deserialization accept two spellings of the same
 * key.
 */
package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShippingMethodInfoEntityRes implements Parcelable {

    /**
     * Gson reads this value from either "trackingNumber" or "trackingnumber". When both appear in
     * one object, the one processed last wins, and serialization writes only the value name.
     */
    @SerializedName(value = "trackingNumber", alternate = { "trackingnumber" })
    private String trackingNumber;
    @SerializedName(value = "shippingDate", alternate = { "shippingdate" })
    private String shippingDate;
    /**
     * The unannotated fields use their Java names as keys, so shippingEnname, url, shippingCode,
     * shippingDescribe and shippingTitle match only that exact casing.
     */
    private String shippingEnname;
    private String url;
    @SerializedName(value = "parcelNumber", alternate = { "parcelnumber" })
    private String parcelNumber;
    @SerializedName(value = "parcelType", alternate = { "parceltype" })
    private String parcelType;
    private String shippingCode;
    private String shippingDescribe;
    private String shippingTitle;

    public String getTrackingNumber() {
        return trackingNumber != null ? trackingNumber:"";
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    /**
     * The date stays as text, so no format is checked or converted here.
     */
    public String getShippingDate() {
        return shippingDate != null ? shippingDate:"";
    }

    public void setShippingDate(String shippingDate) {
        this.shippingDate = shippingDate;
    }

    public String getShippingEnname() {
        return shippingEnname != null ? shippingEnname:"";
    }

    public void setShippingEnname(String shippingEnname) {
        this.shippingEnname = shippingEnname;
    }

    public String getUrl() {
        return url != null ? url:"";
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParcelNumber() {
        return parcelNumber != null ? parcelNumber:"";
    }

    public void setParcelNumber(String parcelNumber) {
        this.parcelNumber = parcelNumber;
    }

    public String getParcelType() {
        return parcelType != null ? parcelType:"";
    }

    public void setParcelType(String parcelType) {
        this.parcelType = parcelType;
    }

    public String getShippingCode() {
        return shippingCode != null ? shippingCode:"";
    }

    public void setShippingCode(String shippingCode) {
        this.shippingCode = shippingCode;
    }

    public String getShippingDescribe() {
        return shippingDescribe != null ? shippingDescribe:"";
    }

    public void setShippingDescribe(String shippingDescribe) {
        this.shippingDescribe = shippingDescribe;
    }

    public String getShippingTitle() {
        return shippingTitle != null ? shippingTitle:"";
    }

    public void setShippingTitle(String shippingTitle) {
        this.shippingTitle = shippingTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nine strings are written in declaration order, and the Parcel constructor reads them
        // back in the same order. Because all of them are Strings, swapping two would not fail; it
        // would silently put values into the wrong fields.
        dest.writeString(this.trackingNumber);
        dest.writeString(this.shippingDate);
        dest.writeString(this.shippingEnname);
        dest.writeString(this.url);
        dest.writeString(this.parcelNumber);
        dest.writeString(this.parcelType);
        dest.writeString(this.shippingCode);
        dest.writeString(this.shippingDescribe);
        dest.writeString(this.shippingTitle);
    }

    public ShippingMethodInfoEntityRes() {
    }

    protected ShippingMethodInfoEntityRes(Parcel in) {
        this.trackingNumber = in.readString();
        this.shippingDate = in.readString();
        this.shippingEnname = in.readString();
        this.url = in.readString();
        this.parcelNumber = in.readString();
        this.parcelType = in.readString();
        this.shippingCode = in.readString();
        this.shippingDescribe = in.readString();
        this.shippingTitle = in.readString();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel. newArray only allocates, so
     * every slot starts as null.
     */
    public static final Creator<ShippingMethodInfoEntityRes> CREATOR = new Creator<ShippingMethodInfoEntityRes>() {
        @Override
        public ShippingMethodInfoEntityRes createFromParcel(Parcel source) {
            return new ShippingMethodInfoEntityRes(source);
        }

        @Override
        public ShippingMethodInfoEntityRes[] newArray(int size) {
            return new ShippingMethodInfoEntityRes[size];
        }
    };
}
