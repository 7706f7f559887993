package com.cydavo.shop.base.entity.request;

/**
 * Wish-list deletion. ids holds the listing ids joined with commas, e.g. "a,b".
 */
public class DelWishEntityReq {
    private String email;
    private String ids;

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
}
