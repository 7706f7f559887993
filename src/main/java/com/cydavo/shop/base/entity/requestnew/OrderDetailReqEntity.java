/*
 * Identifies one order by its number together with the owner's email, set through setters only.
 */
package com.cydavo.shop.base.entity.requestnew;

public class OrderDetailReqEntity {
    private String email;
    private String ordernumber;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }
}
