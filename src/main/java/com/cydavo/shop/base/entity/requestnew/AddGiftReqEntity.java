package com.cydavo.shop.base.entity.requestnew;

/**
 * One chosen gift of a full-gift activity. A goods gift carries its sku, a points gift its
 * integtal.
 */
public class AddGiftReqEntity {
    private String activityCode;
    private int giftId;
    private int integtal;
    private int qty;
    private String sku;

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setIntegtal(int integtal) {
        this.integtal = integtal;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
