package com.cydavo.shop.base.entity.responsenew;

import java.io.Serializable;

/**
 * Promotion of a cart group. code names the kind (it contains MANJIAN for spend-and-save or
 * MANZENG for spend-and-get-a-gift); the two prices are copied in from the group. Serializable,
 * as it travels inside CartGoodsEntity.
 */
public class ActivityEntityRes implements Serializable {
    private String code;
    private String title;
    private double currentRangePrice;//当前活动金额
    private double gatherCurrentPrice;//当前活动价格

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public void setCurrentRangePrice(double currentRangePrice) {
        this.currentRangePrice = currentRangePrice;
    }

    public double getGatherCurrentPrice() {
        return gatherCurrentPrice;
    }

    public void setGatherCurrentPrice(double gatherCurrentPrice) {
        this.gatherCurrentPrice = gatherCurrentPrice;
    }
}
