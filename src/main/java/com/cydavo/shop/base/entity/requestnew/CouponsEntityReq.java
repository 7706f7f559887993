package com.cydavo.shop.base.entity.requestnew;

/**
 * The user's coupons; expired selects expired (1) or usable (0) ones.
 */
public class CouponsEntityReq {
    private int expired;

    public void setExpired(int expired) {
        this.expired = expired;
    }
}
