/*
 * Product data received from the watch, read-only here: listing id, image, favorite count and
 * type, all filled from JSON.
 */
package com.cydavo.shop.base.entity.info;

/**
 * 手表发送给手机的商品信息（JSON）
 */
public class WearGoodInfo {
    private String id;      //商品 listingId
    private String imgUrl;  //商品图片
    private int count;      //收藏数
    private int type;       //商品类型

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }
}
