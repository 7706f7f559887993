/*
 * Pairs a listing id with a quantity, set through the constructor or the setters; getListingId
 * returns an empty string for null.
 */
package com.cydavo.shop.base.entity.common;

/**
 * 商品及数量实体类
 */
public class GoodQtyEntity {
    private String listingId;
    private int qty;

    /**
     * No checks are made: a null id or a negative qty is stored as given.
     */
    public GoodQtyEntity(String listingId, int qty) {
        this.listingId = listingId;
        this.qty = qty;
    }

    public String getListingId() {
        return listingId != null ? listingId : "";
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
