/*
 * Adds the user's email and an order status to BaseAttr's paging. The status is a string, not a
 * numeric code.
 */
package com.cydavo.shop.base.entity.requestnew;

import com.cydavo.shop.base.entity.base.BaseAttr;

/**
 * Orders of one status, paged.
 */
public class OrderListReqEntity extends BaseAttr {
    private String email;
    private String status;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
