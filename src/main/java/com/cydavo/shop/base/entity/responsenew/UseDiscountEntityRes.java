package com.cydavo.shop.base.entity.responsenew;

/**
 * Result of a promo-code check: value is the discount the code gives when success is true.
 */
public class UseDiscountEntityRes {
    private boolean success;
    private double value;

    public boolean isSuccess() {
        return success;
    }

    public double getValue() {
        return value;
    }
}
