/*
 * Holds a listing id, a quantity and a chrd value for a shipping query; both string getters return
 * an empty string in place of null, and chrd alone is package-private.
 */
package com.cydavo.shop.base.entity.common;

/**
 * 查询运费
 */
public class DetailShippingCalculateLessEntity {
    private String listingId;
    private int qty;
    String chrd;

    public String getListingId() {
        return listingId == null ? "" : listingId;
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

    public String getChrd() {
        return chrd == null ? "" : chrd;
    }

    public void setChrd(String chrd) {
        this.chrd = chrd;
    }
}
