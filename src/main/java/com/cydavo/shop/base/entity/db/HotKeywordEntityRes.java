/*
 * One hot search keyword; getKeyword reads a null keyword as an empty string.
 */
package com.cydavo.shop.base.entity.db;

/**
 * 热门搜索关键字（服务器返回，并缓存在 t_hot_key 表中）
 */
public class HotKeywordEntityRes {
    private String keyword;

    public String getKeyword() {
        return keyword != null ? keyword : "";
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
