package com.cydavo.shop.base.entity.request;

import com.cydavo.shop.base.entity.base.BaseAttr;

/**
 * Address list query. atype picks shipping (1) or bill (2) addresses; paging comes from BaseAttr.
 */
public class AddressListEntityReq extends BaseAttr {
    private int atype;

    public void setAtype(int atype) {
        this.atype = atype;
    }
}
