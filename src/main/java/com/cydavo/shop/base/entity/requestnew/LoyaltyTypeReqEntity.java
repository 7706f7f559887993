package com.cydavo.shop.base.entity.requestnew;

/**
 * One discount used by an order: type is POINT, PROMO or COUPON, code its point count or code.
 */
public class LoyaltyTypeReqEntity {
    private String type;
    private String code;

    public void setType(String type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
