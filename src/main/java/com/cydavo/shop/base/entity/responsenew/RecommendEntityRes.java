/*
 * A brand entry that can cross a Parcel. writeToParcel writes the three strings and the Parcel
 * constructor reads them back into a new object, which CREATOR returns.
 */
package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recommended brand. brandId comes as a string and is parsed where a number is needed.
 * Parcelable, as it travels inside CategoryEntityRes.
 */
public class RecommendEntityRes implements Parcelable {
    private String brandId;
    private String name;
    private String logoUrl;

    public String getBrandId() {
        return brandId;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order brandId, name, logoUrl must match the read order in the Parcel
        // constructor; swapping either side would put each value into the wrong field.
        dest.writeString(this.brandId);
        dest.writeString(this.name);
        dest.writeString(this.logoUrl);
    }

    /**
     * Leaves every field null.
     */
    public RecommendEntityRes() {
    }

    protected RecommendEntityRes(Parcel in) {
        this.brandId = in.readString();
        this.name = in.readString();
        this.logoUrl = in.readString();
    }

    /**
     * CREATOR is the static field Parcelable requires; it rebuilds objects through the Parcel
     * constructor and sizes arrays for newArray.
     */
    public static final Parcelable.Creator<RecommendEntityRes> CREATOR = new Parcelable.Creator<RecommendEntityRes>() {
        @Override
        public RecommendEntityRes createFromParcel(Parcel source) {
            return new RecommendEntityRes(source);
        }

        @Override
        public RecommendEntityRes[] newArray(int size) {
            return new RecommendEntityRes[size];
        }
    };
}
