package com.cydavo.shop.base.entity.requestnew;

/**
 * The country of a shipping address: its id and two-letter iso code.
 */
public class CountryMinEntityRes {
    private int id;
    private String isoCode;

    public void setId(int id) {
        this.id = id;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }
}
