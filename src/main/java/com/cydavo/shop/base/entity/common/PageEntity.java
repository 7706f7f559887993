/*
 * Read-only paging state from a list response: the page returned, the total number of pages and
 * the page size.
 */
package com.cydavo.shop.base.entity.common;

/**
 * 列表接口返回的分页信息
 */
public class PageEntity {
    private int currentPage;
    private int totalPage;
    private int pageSize;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getPageSize() {
        return pageSize;
    }
}
