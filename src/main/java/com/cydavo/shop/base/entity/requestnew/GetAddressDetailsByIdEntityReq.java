/*
 * Request that looks up one stored address by id, with atype telling which kind of address is
 * meant.
 */
package com.cydavo.shop.base.entity.requestnew;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GetAddressDetailsByIdEntityReq {
    private int addressId;
    /**
     * Compared against TYPE_RECEIVING_ADDRESS or TYPE_BILL_ADDRESS; nothing restricts the setter
     * to those values, and it stays 0 when never set.
     */
    private int atype;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public int getAtype() {
        return atype;
    }

    public void setAtype(int atype) {
        this.atype = atype;
    }

    /**
     * The two kinds are 1 and 2, written in hex as distinct bits.
     */
    public static final int TYPE_RECEIVING_ADDRESS = 0X1;
    public static final int TYPE_BILL_ADDRESS = 0X2;


    /**
     * With SOURCE retention this annotation is discarded at compile time and has no members, so it
     * imposes nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AddressType {
    }
}
