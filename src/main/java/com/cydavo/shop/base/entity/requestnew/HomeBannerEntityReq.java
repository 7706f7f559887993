/*
 * Request for a banner, given a numeric category id and a layout code; getLayoutCode returns null
 * unchanged when unset.
 */
package com.cydavo.shop.base.entity.requestnew;

public class HomeBannerEntityReq {
    private int categoryId;
    private String layoutCode;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getLayoutCode() {
        return layoutCode;
    }

    public void setLayoutCode(String layoutCode) {
        this.layoutCode = layoutCode;
    }
}
