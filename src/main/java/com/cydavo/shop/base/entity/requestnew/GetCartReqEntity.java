package com.cydavo.shop.base.entity.requestnew;

/**
 * The cart of userid (the cart id).
 */
public class GetCartReqEntity {
    private String userid;

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
