package com.cydavo.shop.base.entity.requestnew;

/**
 * Adds qty of one listing from one storage to the cart of userid (the cart id). storageid is a
 * string, as in GetPriceByGoodReqEntity.
 */
public class AddCartReqEntity {
    private String userid;
    private String listingid;
    private String storageid;
    private int qty;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setListingid(String listingid) {
        this.listingid = listingid;
    }

    public void setStorageid(String storageid) {
        this.storageid = storageid;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
