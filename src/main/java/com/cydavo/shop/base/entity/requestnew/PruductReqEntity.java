package com.cydavo.shop.base.entity.requestnew;

/**
 * One item with its price, for the price, coupon and point checks.
 */
public class PruductReqEntity {
    private String listingId;
    private int qty;
    private double price;

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
