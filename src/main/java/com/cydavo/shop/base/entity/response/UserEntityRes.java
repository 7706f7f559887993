/*
 * Read-only user data returned by sign-in or sign-up, exposed only through getters.
 */
package com.cydavo.shop.base.entity.response;

/**
 * 登录/注册返回的用户信息（转换为 UserEntity 见 UserMapper.toUserEntity）
 */
public class UserEntityRes {
    private long id;            //用户 id
    private String account;     //用户名
    private String email;       //用户邮箱
    private String country;     //用户国家
    private String uuid;
    private String token;       //登录 token
    private int groupId;        //用户组

    /**
     * Unlike the other response types, none of these getters replaces a null string. account,
     * email, country, uuid and token may therefore come back null.
     */
    public long getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getEmail() {
        return email;
    }

    public String getCountry() {
        return country;
    }

    public String getUuid() {
        return uuid;
    }

    public String getToken() {
        return token;
    }

    public int getGroupId() {
        return groupId;
    }
}
