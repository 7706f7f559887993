/*
 * A third-party sign-in option; type and url both read null as empty strings and have no setters.
 */
package com.cydavo.shop.base.entity.info;

/**
 * 第三方登录方式的信息类
 * type 为登录方式（如 "google"、"facebook"），url 为该方式的登录页地址
 */
public class ThirdInterfaceInfo {
    private String type;
    private String url;

    public String getType() {
        return type != null ? type : "";
    }

    public String getUrl() {
        return url != null ? url : "";
    }
}
