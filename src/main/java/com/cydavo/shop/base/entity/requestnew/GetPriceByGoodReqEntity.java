/*
 * Request for the price of a good: storage and listing ids held as strings, plus an int quantity
 * that stays 0 when never set.
 */
package com.cydavo.shop.base.entity.requestnew;

public class GetPriceByGoodReqEntity  {

    private String storageid;
    private String listingid;
    private int qty;

    public String getListingid() {
        return listingid;
    }

    public void setListingid(String listingid) {
        this.listingid = listingid;
    }

    public String getStorageid() {
        return storageid;
    }

    public void setStorageid(String storageid) {
        this.storageid = storageid;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
