package com.cydavo.shop.base.entity.requestnew;

/**
 * Third-party sign-in: type is "facebook" or "google", authtoken that provider's token.
 */
public class ThreeLogiinReqEntity {
    private String type;
    private String authtoken;

    public void setType(String type) {
        this.type = type;
    }

    public void setAuthtoken(String authtoken) {
        this.authtoken = authtoken;
    }
}
