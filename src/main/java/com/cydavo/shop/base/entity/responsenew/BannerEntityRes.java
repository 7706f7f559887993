/*
 * Plain data holder whose eight fields each have a getter and a setter. writeToParcel and the
 * Parcel constructor move the same fields in one fixed order, six strings and then two ints.
 * CREATOR rebuilds instances from that stream.
 */
package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A banner, advert or push message. type decides where a tap leads and url is that target's
 * argument (a listing id, category, keyword, brand id or web address). Parcelable, so push
 * messages can be handed on in a Bundle.
 */
public class BannerEntityRes implements Parcelable {
    private String aid;
    private String name;
    private String title;
    private String message;
    private String imgUrl;
    private String url;
    private int type;
    private int sort;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor or any other special object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in the Parcel constructor must match this write order.
        dest.writeString(this.aid);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeString(this.imgUrl);
        dest.writeString(this.url);
        dest.writeInt(this.type);
        dest.writeInt(this.sort);
    }

    /**
     * This no-argument constructor stays public for code that builds a banner through setters.
     * Declaring the Parcel constructor removes the implicit default one, so this one has to be
     * written out.
     */
    public BannerEntityRes() {
    }

    /**
     * Reads aid through url as strings, then type and sort as ints. A field added to writeToParcel
     * needs its read added at the same position here.
     */
    protected BannerEntityRes(Parcel in) {
        this.aid = in.readString();
        this.name = in.readString();
        this.title = in.readString();
        this.message = in.readString();
        this.imgUrl = in.readString();
        this.url = in.readString();
        this.type = in.readInt();
        this.sort = in.readInt();
    }

    /**
     * Android looks up this static field to rebuild instances, for example from a Bundle.
     * createFromParcel hands off to the Parcel constructor, and newArray only allocates an empty
     * array of the requested size.
     */
    public static final Parcelable.Creator<BannerEntityRes> CREATOR = new Parcelable.Creator<BannerEntityRes>() {
        @Override
        public BannerEntityRes createFromParcel(Parcel source) {
            return new BannerEntityRes(source);
        }

        @Override
        public BannerEntityRes[] newArray(int size) {
            return new BannerEntityRes[size];
        }
    };
}
