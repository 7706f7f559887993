/*
 * Carries the email and password for a sign-in request, set through setters only.
 */
package com.cydavo.shop.base.entity.request;

public class LoginEntityReq {
    private String email;
    private String pwd;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
