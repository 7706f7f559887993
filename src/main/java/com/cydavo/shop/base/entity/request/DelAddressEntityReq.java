package com.cydavo.shop.base.entity.request;

/**
 * Address deletion. ids holds the address ids as a decimal string.
 */
public class DelAddressEntityReq {
    private String ids;

    public void setIds(String ids) {
        this.ids = ids;
    }
}
