package com.cydavo.shop.base.entity.common;


/**
 * Minimal cart line holding a listing id, quantity and storage id. getListingid returns "" rather
 * than null.
 */
public class SimpleCartEntity {
    private String listingid;
    private int qty;
    private int storageid;

    public String getListingid() {
        return listingid==null?"":listingid;
    }

    public void setListingid(String listingid) {
        this.listingid = listingid;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getStorageid() {
        return storageid;
    }

    public void setStorageid(int storageid) {
        this.storageid = storageid;
    }
}
