package com.cydavo.shop.base.entity.responsenew;

/**
 * One count of the user centre (coupons, points, reviews, in that order).
 */
public class UserCountEntityRes {
    private int qty;

    public int getQty() {
        return qty;
    }
}
