/*
 * Carries the recipient's name, region, street, postal code and phone as plain strings. The
 * country is a nested CountryMinEntityRes that holds its id and iso code.
 */
package com.cydavo.shop.base.entity.requestnew;

/**
 * Shipping address sent with an order. vatnumber is set only where the country needs it.
 */
public class ShippingAddressReqEntity {
    private String firstname;
    private String lastname;
    private String province;
    private String city;
    private String streetaddress;
    private String postalcode;
    private String telephone;
    private String vatnumber;
    /**
     * A nested object, so the country goes out with both its id and its iso code together. It
     * stays null until setIsocountry is called.
     */
    private CountryMinEntityRes isocountry;

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStreetaddress(String streetaddress) {
        this.streetaddress = streetaddress;
    }

    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * vatnumber is the only field with a getter, so other code can check whether a VAT number was
     * filled in before the address is sent.
     */
    public String getVatnumber() {
        return vatnumber;
    }

    public void setVatnumber(String vatnumber) {
        this.vatnumber = vatnumber;
    }

    public void setIsocountry(CountryMinEntityRes isocountry) {
        this.isocountry = isocountry;
    }
}
