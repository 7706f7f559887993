package com.cydavo.shop.base.entity.responsenew;

/**
 * The server's current price of one listing at order confirmation.
 */
public class ConfirmOrderPriceEntityRes {
    private String listingId;
    private double price;

    public String getListingId() {
        return listingId;
    }

    public double getPrice() {
        return price;
    }
}
