/*
 * One menu row in the personal center; msgCount has no setter here, and title reads null as an
 * empty string.
 */
package com.cydavo.shop.base.entity.info;

/**
 * 个人中心菜单项
 */
public class MenuInfo {
    private String title;   //菜单标题
    private int msgCount;   //未读消息数

    public String getTitle() {
        return title != null ? title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMsgCount() {
        return msgCount;
    }
}
