package com.cydavo.shop.base.entity.requestnew;

/**
 * Hot search words of a category.
 */
public class HotKeywordReqEntity {
    private int categoryId;

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
