/*
 * Carries three values tied to an order reward: an image URL, an action URL and a flag for showing
 * the action. It is Parcelable, and its getters return raw fields, so the URLs come back null when
 * unset.
 */
package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

public class RewardFromOrderEntityRes implements Parcelable {

    private String imgUrl;
    private String actUrl;
    private boolean isShowAct;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getActUrl() {
        return actUrl;
    }

    public void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }

    public boolean isShowAct() {
        return isShowAct;
    }

    public void setShowAct(boolean showAct) {
        isShowAct = showAct;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgUrl);
        dest.writeString(this.actUrl);
        // The flag is written as one byte, 1 for true and 0 for false, and read back as true for
        // any non-zero byte.
        dest.writeByte(this.isShowAct ? (byte) 1 : (byte) 0);
    }

    public RewardFromOrderEntityRes() {
    }

    /**
     * Reads must follow the write order above: two strings, then the flag byte.
     */
    protected RewardFromOrderEntityRes(Parcel in) {
        this.imgUrl = in.readString();
        this.actUrl = in.readString();
        this.isShowAct = in.readByte() != 0;
    }

    public static final Creator<RewardFromOrderEntityRes> CREATOR = new Creator<RewardFromOrderEntityRes>() {
        @Override
        public RewardFromOrderEntityRes createFromParcel(Parcel source) {
            return new RewardFromOrderEntityRes(source);
        }

        @Override
        public RewardFromOrderEntityRes[] newArray(int size) {
            return new RewardFromOrderEntityRes[size];
        }
    };
}
