package com.cydavo.shop.base.entity.responsenew;

/**
 * The cart id (userid) the server keeps for the logged-in user.
 */
public class UserLoginCallBackCartNumberRes {
    private String userid;

    public String getUserid() {
        return userid;
    }
}
