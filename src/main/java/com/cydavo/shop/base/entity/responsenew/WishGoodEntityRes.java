/*
 * Represents one wish-list item: listing and product identifiers (listingId, spu, sku, storageId),
 * title, image, video and page URLs, original and current prices with a currency symbol, a double
 * named start, review and collect counts, a collect time, several boolean flags and an int named
 * wish. String getters return an empty string for null. It is Parcelable, writing and reading
 * twenty values in one fixed order.
 */
package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

public class WishGoodEntityRes implements Parcelable {

    /**
     * Each of isVideo, isFreeShipping and isMulti has two accessor pairs, such as
     * isIsVideo/setIsVideo and isVideo/setVideo, and both pairs read and write the same field.
     * isDayDelivery has only the shorter pair.
     */
    private boolean isDayDelivery;
    private String symbol;
    /**
     * Kept as a plain double with no range check; it is zero when never set.
     */
    private double start;
    private boolean isVideo;
    private boolean isFreeShipping;
    private int collectNum;
    /**
     * Prices are doubles, so formatting and rounding are left to the caller. origprice and
     * nowprice are set independently, and nothing compares them.
     */
    private double origprice;
    private String listingId;
    private String title;
    private int reviewNum;
    private String url;
    private boolean isMulti;
    private String videoUrl;
    private double nowprice;
    private String imageUrl;
    /**
     * A long that defaults to zero; the class does no time conversion.
     */
    private long collectDate;

    private String spu;
    private String sku;

    private int storageId;

    /**
     * Stored as an int rather than a boolean; the class only stores it and reads it back.
     */
    private int wish;

    public String getSymbol() {
        return symbol != null ? symbol : "";
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public double getStart() {
        return start;
    }

    public void setStart(double start) {
        this.start = start;
    }

    /**
     * Reads the same field as isVideo().
     */
    public boolean isIsVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public boolean isIsFreeShipping() {
        return isFreeShipping;
    }

    public void setIsFreeShipping(boolean isFreeShipping) {
        this.isFreeShipping = isFreeShipping;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public String getListingId() {
        return listingId != null ? listingId : "";
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getReviewNum() {
        return reviewNum;
    }

    public void setReviewNum(int reviewNum) {
        this.reviewNum = reviewNum;
    }

    public String getUrl() {
        return url != null ? url : "";
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isIsMulti() {
        return isMulti;
    }

    public void setIsMulti(boolean isMulti) {
        this.isMulti = isMulti;
    }

    public String getVideoUrl() {
        return videoUrl != null ? videoUrl : "";
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImageUrl() {
        return imageUrl != null ? imageUrl : "";
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getCollectDate() {
        return collectDate;
    }

    public void setCollectDate(long collectDate) {
        this.collectDate = collectDate;
    }

    public String getSpu() {
        return spu != null ? spu : "";
    }

    public void setSpu(String spu) {
        this.spu = spu;
    }

    public String getSku() {
        return sku != null ? sku : "";
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getStorageId() {
        return storageId;
    }

    public void setStorageId(int storageId) {
        this.storageId = storageId;
    }

    public boolean isDayDelivery() {
        return isDayDelivery;
    }

    public void setDayDelivery(boolean dayDelivery) {
        isDayDelivery = dayDelivery;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public boolean isFreeShipping() {
        return isFreeShipping;
    }

    public void setFreeShipping(boolean freeShipping) {
        isFreeShipping = freeShipping;
    }

    public boolean isMulti() {
        return isMulti;
    }

    public void setMulti(boolean multi) {
        isMulti = multi;
    }

    public int getWish() {
        return wish;
    }

    public void setWish(int wish) {
        this.wish = wish;
    }

    public double getOrigprice() {
        return origprice;
    }

    public void setOrigprice(double origprice) {
        this.origprice = origprice;
    }

    public double getNowprice() {
        return nowprice;
    }

    public void setNowprice(double nowprice) {
        this.nowprice = nowprice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as single bytes, 1 or 0, and the constructor reads any non-zero byte as
        // true. The sequence from here, byte, String, double, byte, byte, int, double, and on to
        // the two trailing ints, is the whole wire format. Each read in the constructor must match
        // its write in type and position, or every later field is misread.
        dest.writeByte(this.isDayDelivery ? (byte) 1 : (byte) 0);
        dest.writeString(this.symbol);
        dest.writeDouble(this.start);
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFreeShipping ? (byte) 1 : (byte) 0);
        dest.writeInt(this.collectNum);
        dest.writeDouble(this.origprice);
        dest.writeString(this.listingId);
        dest.writeString(this.title);
        dest.writeInt(this.reviewNum);
        dest.writeString(this.url);
        dest.writeByte(this.isMulti ? (byte) 1 : (byte) 0);
        dest.writeString(this.videoUrl);
        dest.writeDouble(this.nowprice);
        dest.writeString(this.imageUrl);
        dest.writeLong(this.collectDate);
        dest.writeString(this.spu);
        dest.writeString(this.sku);
        dest.writeInt(this.storageId);
        dest.writeInt(this.wish);
    }

    public WishGoodEntityRes() {
    }

    /**
     * Restores the fields in the exact order writeToParcel wrote them; adding a field means adding
     * it at the same position in both methods.
     */
    protected WishGoodEntityRes(Parcel in) {
        this.isDayDelivery = in.readByte() != 0;
        this.symbol = in.readString();
        this.start = in.readDouble();
        this.isVideo = in.readByte() != 0;
        this.isFreeShipping = in.readByte() != 0;
        this.collectNum = in.readInt();
        this.origprice = in.readDouble();
        this.listingId = in.readString();
        this.title = in.readString();
        this.reviewNum = in.readInt();
        this.url = in.readString();
        this.isMulti = in.readByte() != 0;
        this.videoUrl = in.readString();
        this.nowprice = in.readDouble();
        this.imageUrl = in.readString();
        this.collectDate = in.readLong();
        this.spu = in.readString();
        this.sku = in.readString();
        this.storageId = in.readInt();
        this.wish = in.readInt();
    }

    /**
     * Android finds this field by name to recreate items and arrays; newArray returns slots that
     * all start as null.
     */
    public static final Creator<WishGoodEntityRes> CREATOR = new Creator<WishGoodEntityRes>() {
        @Override
        public WishGoodEntityRes createFromParcel(Parcel source) {
            return new WishGoodEntityRes(source);
        }

        @Override
        public WishGoodEntityRes[] newArray(int size) {
            return new WishGoodEntityRes[size];
        }
    };
}
