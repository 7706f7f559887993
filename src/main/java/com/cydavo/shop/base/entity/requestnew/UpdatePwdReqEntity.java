/*
 * Carries a password change: the account email, the current password, the new one and its
 * confirmation. This class only holds the two new values and never compares them.
 */
package com.cydavo.shop.base.entity.requestnew;

public class UpdatePwdReqEntity {
    private String email;
    private String password;
    private String newpassword;
    private String confirmNewpassword;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }

    public void setConfirmNewpassword(String confirmNewpassword) {
        this.confirmNewpassword = confirmNewpassword;
    }
}
