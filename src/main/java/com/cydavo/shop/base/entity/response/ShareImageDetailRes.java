/*
 * Describes one shared image for a detail view: its id, URL, name, author email, creation date,
 * remark, two like counts and the goods linked to the image. String getters turn null into "", the
 * two int counts default to 0, and imgProducts is returned as stored, null included.
 */
package com.cydavo.shop.base.entity.response;

import com.cydavo.shop.base.entity.db.GoodsEntity;

import java.util.List;

public class ShareImageDetailRes {
    /**
     * bid is a String here, whereas ShareImageLastMonthRes keeps its id as an int bId, so moving
     * an id between the two needs parsing or formatting.
     */
    private String bid;
    private String imageUrl;
    private String photoName;
    private String email;
    private String createDate;
    private String remark;
    /**
     * thisLike and lastMonthLike are primitives, so an absent count cannot be told apart from a
     * real zero.
     */
    private int thisLike;
    private int lastMonthLike;

    private List<GoodsEntity> imgProducts;
    public String getBid() {
        return bid != null ? bid : "";
    }

    public void setBid(String bid) {
        this.bid = bid;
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

    public int getThisLike() {
        return thisLike;
    }

    public void setThisLike(int thisLike) {
        this.thisLike = thisLike;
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

    public String getCreateDate() {
        return createDate != null ? createDate : "";
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getRemark() {
        return remark != null ? remark : "";
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<GoodsEntity> getImgProducts() {
        return imgProducts;
    }

    public void setImgProducts(List<GoodsEntity> imgProducts) {
        this.imgProducts = imgProducts;
    }
}
