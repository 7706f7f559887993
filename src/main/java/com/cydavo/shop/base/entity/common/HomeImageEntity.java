/*
 * Adds brand fields and a display type to GoodsEntity, so one list type can hold products and
 * brands together.
 */
package com.cydavo.shop.base.entity.common;

import com.cydavo.shop.base.entity.db.GoodsEntity;

/**
 * 首页各栏目中的一项：商品、视频（url）或品牌（logoUrl、name、brandId）
 * itemType 决定首页列表中的显示方式
 */
public class HomeImageEntity extends GoodsEntity {

    private int itemType;       //显示类型
    private int brandId;        //品牌 id
    private String name;        //品牌名称
    private String logoUrl;     //品牌 logo

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    /**
     * The brand name falls back to an empty string, while getLogoUrl returns null as stored.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
