package com.cydavo.shop.base.entity.requestnew;

/**
 * One item placed in an order.
 */
public class ProductReqEntity {
    private String listingid;
    private int qty;

    public void setListingid(String listingid) {
        this.listingid = listingid;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
