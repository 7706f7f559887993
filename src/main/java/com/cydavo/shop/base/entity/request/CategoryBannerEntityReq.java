/*
 * Request holder pairing a numeric category id with banner and layout codes; no setter checks its
 * input.
 */
package com.cydavo.shop.base.entity.request;

public class CategoryBannerEntityReq {
    private int categoryId;
    private String bannerCode;
    private String layoutCode;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getBannerCode() {
        // Null becomes "" here and in getLayoutCode, so callers can compare or append without a
        // null check.
        return bannerCode == null ? "" : bannerCode;
    }

    public String getLayoutCode() {
        return layoutCode == null ? "" : layoutCode;
    }

    public void setBannerCode(String bannerCode) {
        this.bannerCode = bannerCode;
    }

    public void setLayoutCode(String layoutCode) {
        this.layoutCode = layoutCode;
    }
}
