/*
 * A fixed bundle on a product page: its id, the bundle total, the original total of its items and
 * the items themselves as DetailFixedGoodItemEntity.
 */
package com.cydavo.shop.base.entity.common;

import java.util.List;

/**
 * 固定搭配套餐
 */
public class DetailFixedGoodsEntity {

    private String packageSku;          //套餐 id
    private double packagePrice;        //套餐价（搭配商品合计）
    private double oldGroupPrice;       //搭配商品原价合计
    private List<DetailFixedGoodItemEntity> ppList; //套餐商品

    public String getPackageSku() {
        return packageSku != null ? packageSku : "";
    }

    public void setPackageSku(String packageSku) {
        this.packageSku = packageSku;
    }

    public double getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(double packagePrice) {
        this.packagePrice = packagePrice;
    }

    public double getOldGroupPrice() {
        return oldGroupPrice;
    }

    public void setOldGroupPrice(double oldGroupPrice) {
        this.oldGroupPrice = oldGroupPrice;
    }

    /**
     * Returns null when the list was never set, unlike getPackageSku, which falls back to an empty
     * string.
     */
    public List<DetailFixedGoodItemEntity> getPpList() {
        return ppList;
    }

    public void setPpList(List<DetailFixedGoodItemEntity> ppList) {
        this.ppList = ppList;
    }
}
