package com.cydavo.shop.base.entity.request;

/**
 * Adds one listing to the user's wish list.
 */
public class SaveWishReqEntity {
    private String email;
    private String listingId;

    public void setEmail(String email) {
        this.email = email;
    }

    public String getListingId() {
        return listingId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }
}
