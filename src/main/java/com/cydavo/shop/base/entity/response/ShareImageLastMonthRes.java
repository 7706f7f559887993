/*
 * Holds last month's like count for one shared image, with its id, URL, name, author email and the
 * year-month it belongs to. String getters read back as "" when unset, and the int fields read
 * back as 0.
 */
package com.cydavo.shop.base.entity.response;

public class ShareImageLastMonthRes {

    private int bId;
    private String imageUrl;
    private String photoName;
    private int lastMonthLike;
    private String email;
    private String yearMonth;

    /**
     * The accessor names getbId and setbId follow the field bId as written. Under JavaBeans rules
     * the property name stays bId, because its first letter is already lowercase.
     */
    public int getbId() {
        return bId;
    }

    public void setbId(int bId) {
        this.bId = bId;
    }

    public String getImageUrl() {
        return imageUrl != null ? imageUrl : "";
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPhotoName() {
        return photoName != null ? photoName : "";
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public int getLastMonthLike() {
        return lastMonthLike;
    }

    public void setLastMonthLike(int lastMonthLike) {
        this.lastMonthLike = lastMonthLike;
    }

    public String getEmail() {
        return email != null ? email : "";
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getYearMonth() {
        return yearMonth != null ? yearMonth : "";
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }
}
