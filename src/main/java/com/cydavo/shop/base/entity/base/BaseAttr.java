/*
 * Paging fields shared by list requests; subclasses add their own filters.
 */
package com.cydavo.shop.base.entity.base;

/**
 * 分页请求的公共参数: page 从 1 开始, size 为每页条数
 */
public class BaseAttr {
    /**
     * Defaults ask for the first page of 20 items when the caller sets nothing.
     */
    private int page = 1;
    private int size = 20;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
