/*
 * Adds one status filter to BaseAttr's paging fields for the privilege goods list.
 */
package com.cydavo.shop.base.entity.request;

import com.cydavo.shop.base.entity.base.BaseAttr;

/**
 * New-user privilege goods, paged.
 */
public class NewUserPrivilegeReq extends BaseAttr {
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }
}
