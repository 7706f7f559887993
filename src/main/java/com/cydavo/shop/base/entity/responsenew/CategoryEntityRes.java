/*
 * Represents one category node with its id, parent id, level, name, image, lid, banners and
 * recommendation, and implements Parcelable so Android can pass it between components.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order and
 * types, because a Parcel carries no field names. Adding a field means adding it at the same
 * position in both. The static name constants cover only the scalar fields; the banners and the
 * recommendation have no entry.
 */
package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CategoryEntityRes implements Parcelable {
    public static final String C_ID="categoryId";
    public static final String P_ID="parentId";
    public static final String LEVLE="level";
    public static final String C_NAME="cname";
    public static final String IMAGEURL="imageUrl";
    /**
     * columns lists the five constants plus a literal "lid", six entries in the order the fields
     * are declared.
     */
    public static final String[] columns={C_ID,P_ID,LEVLE,C_NAME,IMAGEURL,"lid"};

    private int categoryId;
    private String parentId;
    private int level;
    private String cname;
    private String imageUrl;
    /**
     * lid is a boxed Integer that may be null. It is written with writeValue because writeInt
     * takes a primitive and unboxing null would throw.
     */
    private Integer lid;
    private List<BannerEntityRes> bannerEntityRes;
    private RecommendEntityRes recommendEntityRes;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getParentId() {
        return parentId != null ? parentId : "";
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCname() {
        return cname != null ? cname : "";
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getImageUrl() {
        return imageUrl != null ? imageUrl : "";
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getLid() {
        return lid;
    }

    public void setLid(Integer lid) {
        this.lid = lid;
    }

    public List<BannerEntityRes> getBannerEntityRes() {
        return bannerEntityRes;
    }

    public void setBannerEntityRes(List<BannerEntityRes> bannerEntityRes) {
        this.bannerEntityRes = bannerEntityRes;
    }

    public RecommendEntityRes getRecommendEntityRes() {
        return recommendEntityRes;
    }

    public void setRecommendEntityRes(RecommendEntityRes recommendEntityRes) {
        this.recommendEntityRes = recommendEntityRes;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.categoryId);
        dest.writeString(this.parentId);
        dest.writeInt(this.level);
        dest.writeString(this.cname);
        dest.writeString(this.imageUrl);
        dest.writeValue(this.lid);
        // writeTypedList pairs with createTypedArrayList in the constructor, which needs
        // BannerEntityRes.CREATOR. A null list is written as a marker and reads back as null.
        dest.writeTypedList(this.bannerEntityRes);
        dest.writeParcelable(this.recommendEntityRes, flags);
    }

    public CategoryEntityRes() {
    }

    protected CategoryEntityRes(Parcel in) {
        this.categoryId = in.readInt();
        this.parentId = in.readString();
        this.level = in.readInt();
        this.cname = in.readString();
        this.imageUrl = in.readString();
        // readValue returns Object, so the cast restores the Integer; the class loader lets
        // readValue resolve the stored value's class.
        this.lid = (Integer) in.readValue(Integer.class.getClassLoader());
        this.bannerEntityRes = in.createTypedArrayList(BannerEntityRes.CREATOR);
        this.recommendEntityRes = in.readParcelable(RecommendEntityRes.class.getClassLoader());
    }

    public static final Parcelable.Creator<CategoryEntityRes> CREATOR = new Parcelable.Creator<CategoryEntityRes>() {
        @Override
        public CategoryEntityRes createFromParcel(Parcel source) {
            return new CategoryEntityRes(source);
        }

        @Override
        public CategoryEntityRes[] newArray(int size) {
            return new CategoryEntityRes[size];
        }
    };
}
