package com.cydavo.shop.base.entity.request;

/**
 * Sets the address with this id as the default of its type.
 */
public class GetAddressByIdEntityReq {
    private int id;
    private String email;
    private int atype;

    public void setId(int id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAtype(int atype) {
        this.atype = atype;
    }
}
