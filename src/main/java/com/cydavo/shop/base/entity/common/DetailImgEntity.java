/*
 * Describes one detail-page image: its url, several boolean role flags and an int order, all with
 * plain accessors; getImgUrl turns a null url into an empty string.
 */
package com.cydavo.shop.base.entity.common;

/**
 * 商品详情图片数据实体
 */
public class DetailImgEntity {
    private String imgUrl;
    private boolean isSmall;
    private boolean isMain;
    private boolean isThumb;
    private boolean isDetails;
    private int order;

    public String getImgUrl() {
        return imgUrl != null ? imgUrl : "";
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Boolean getters are named isIsX, so under JavaBeans rules the property is exposed as isX,
     * matching the field names, for example isSmall.
     */
    public boolean isIsSmall() {
        return isSmall;
    }

    public void setIsSmall(boolean isSmall) {
        this.isSmall = isSmall;
    }

    public boolean isIsMain() {
        return isMain;
    }

    public void setIsMain(boolean isMain) {
        this.isMain = isMain;
    }

    public boolean isIsThumb() {
        return isThumb;
    }

    public void setIsThumb(boolean isThumb) {
        this.isThumb = isThumb;
    }

    public boolean isIsDetails() {
        return isDetails;
    }

    public void setIsDetails(boolean isDetails) {
        this.isDetails = isDetails;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
