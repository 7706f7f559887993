/*
 * Holds the details of one goods listing as a parcelable, cloneable bean: text fields, a brand id
 * and flag, image and video lists, and two string-keyed maps. Text getters turn null into "",
 * while the list and map getters return the stored objects as they are. writeToParcel and the
 * Parcel constructor, which CREATOR calls, must write and read the same fields in the same order.
 * A new field therefore has to be added to both at matching positions.
 */
package com.cydavo.shop.base.entity.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydavo.shop.base.entity.db.DepotEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsDetailEntity implements Parcelable, Cloneable {
    @Override
    public Object clone() {
        GoodsDetailEntity entity = null;
        try {
            entity = (GoodsDetailEntity)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return entity;
    }

    private String rate;
    private String listingId;
    private String sku;
    private String shortTitle;
    private String title;
    private String url;
    private String jumpUrl;
    private int brandId;
    private String brandName;
    private boolean bmain;

    /**
     * Both lists are null until set or unparceled, so callers of getImgList and getVideos must
     * handle null on an object built with the no-argument constructor.
     */
    private List<DetailImgEntity> imgList;
    private List<DetailVideoEntity> videos;
    /**
     * Both maps start empty, but the setters accept null, so they can still be null later.
     */
    private HashMap<String, String> attributeMap = new HashMap<>();
    private HashMap<String, DepotEntity> whouse = new HashMap<>();

    public GoodsDetailEntity() {
    }

    public String getRate() {
        return rate == null ? "" : rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getListingId() {
        return listingId != null ? listingId : "";
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public String getSku() {
        return sku != null ? sku : "";
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getShortTitle() {
        return shortTitle == null ? "" : shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url != null ? url : "";
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJumpUrl() {
        return jumpUrl != null ? jumpUrl : "";
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public List<DetailImgEntity> getImgList() {
        return imgList;
    }

    public void setImgList(List<DetailImgEntity> imgList) {
        this.imgList = imgList;
    }

    public HashMap<String, String> getAttributeMap() {
        return attributeMap;
    }

    public void setAttributeMap(HashMap<String, String> attributeMap) {
        this.attributeMap = attributeMap;
    }

    public HashMap<String, DepotEntity> getWhouse() {
        return whouse;
    }

    public void setWhouse(HashMap<String, DepotEntity> whouse) {
        this.whouse = whouse;
    }

    public List<DetailVideoEntity> getVideos() {
        return videos;
    }

    public void setVideos(List<DetailVideoEntity> videos) {
        this.videos = videos;
    }

    public String getBrandName() {
        return brandName != null ? brandName : "";
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public boolean isBmain() {
        return bmain;
    }

    public void setBmain(boolean bmain) {
        this.bmain = bmain;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format: brandName is written before brandId, not in
        // declaration order, and the constructor below reads in exactly this order.
        dest.writeString(this.rate);
        dest.writeString(this.listingId);
        dest.writeString(this.sku);
        dest.writeString(this.shortTitle);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.jumpUrl);
        dest.writeString(this.brandName);
        dest.writeInt(this.brandId);
        // The flag is sent as one byte, 1 for true and 0 for false, and is read back as true for
        // any non-zero byte.
        dest.writeByte(this.bmain ? (byte) 1 : (byte) 0);
        dest.writeList(this.imgList);
        dest.writeList(this.videos);
        // Both maps go through Java serialization, so every value stored in them must be
        // serializable or writing throws. A null map is written and read back as null.
        dest.writeSerializable(this.attributeMap);
        dest.writeSerializable(this.whouse);
    }

    protected GoodsDetailEntity(Parcel in) {
        this.rate = in.readString();
        this.listingId = in.readString();
        this.sku = in.readString();
        this.shortTitle = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.jumpUrl = in.readString();
        this.brandName = in.readString();
        this.brandId = in.readInt();
        this.bmain = in.readByte() != 0;
        // The lists are created before readList fills them, so after unparceling imgList and
        // videos are never null, unlike on a default-constructed object.
        this.imgList = new ArrayList<DetailImgEntity>();
        in.readList(this.imgList, DetailImgEntity.class.getClassLoader());
        this.videos = new ArrayList<DetailVideoEntity>();
        in.readList(this.videos, DetailVideoEntity.class.getClassLoader());
        // The casts depend on the parcel holding the maps written by writeToParcel at these
        // positions. If the write order changes without this constructor, the reads pick up the
        // wrong values.
        this.attributeMap = (HashMap<String, String>) in.readSerializable();
        this.whouse = (HashMap<String, DepotEntity>) in.readSerializable();
    }

    /**
     * The Parcelable framework looks up this static field to rebuild instances. createFromParcel
     * delegates to the protected constructor, and newArray only allocates an empty array.
     */
    public static final Creator<GoodsDetailEntity> CREATOR = new Creator<GoodsDetailEntity>() {
        @Override
        public GoodsDetailEntity createFromParcel(Parcel source) {
            return new GoodsDetailEntity(source);
        }

        @Override
        public GoodsDetailEntity[] newArray(int size) {
            return new GoodsDetailEntity[size];
        }
    };
}
