package com.cydavo.shop.base.entity.responsenew;

/**
 * Result of a points check: value is the discount the points give when success is true.
 */
public class QueryUsePoinyEntityRes {
    private boolean success;
    private double value;

    public boolean isSuccess() {
        return success;
    }

    public double getValue() {
        return value;
    }
}
