package com.cydavo.shop.base.entity.requestnew;

/**
 * Order counts per status of one user.
 */
public class OrderQuantityReqEntity {
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
