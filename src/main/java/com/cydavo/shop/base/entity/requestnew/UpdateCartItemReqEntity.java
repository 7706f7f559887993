package com.cydavo.shop.base.entity.requestnew;

/**
 * Changes the quantity of one cart item by updateqty, a signed change such as "2" or "-2".
 */
public class UpdateCartItemReqEntity {
    private String userid;
    private String itemid;
    private String updateqty;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public void setUpdateqty(String updateqty) {
        this.updateqty = updateqty;
    }
}
