package com.cydavo.shop.base.entity.request;

/**
 * Sends the reset-password mail to this address.
 */
public class SimpleEmailUserEntityReq {
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
