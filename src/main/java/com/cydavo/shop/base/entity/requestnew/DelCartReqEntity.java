package com.cydavo.shop.base.entity.requestnew;

/**
 * Removes cart items. itemid holds the line ids, each followed by a comma, e.g. "12,34,".
 */
public class DelCartReqEntity {
    private String userid;
    private String itemid;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }
}
