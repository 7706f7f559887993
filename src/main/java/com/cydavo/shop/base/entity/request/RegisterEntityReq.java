/*
 * Carries the sign-up fields: email, password, a short country code and the subscribe flag. The
 * flag is kept as a string, not a boolean, and every field is set through setters only.
 */
package com.cydavo.shop.base.entity.request;

public class RegisterEntityReq {
    private String email;
    private String pwd;
    private String countryShort;
    private String subscribeFlag;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setCountryShort(String countryShort) {
        this.countryShort = countryShort;
    }

    public void setSubscribeFlag(String subscribeFlag) {
        this.subscribeFlag = subscribeFlag;
    }
}
