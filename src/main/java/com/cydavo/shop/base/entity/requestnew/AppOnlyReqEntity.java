/*
 * Holds the app-only listing filters over BaseAttr's paging. It repeats GoodsListReqEntity's
 * keyword, sort, categoryId, isAgg and yjPrice but has no price bounds, email, activity code or
 * clone.
 */
package com.cydavo.shop.base.entity.requestnew;

import com.cydavo.shop.base.entity.base.BaseAttr;

/**
 * App-only goods, paged. yjPrice is a "min-max" price range, empty for none.
 */
public class AppOnlyReqEntity extends BaseAttr {
    private String keyword;
    private String sort;
    private int categoryId;
    private int isAgg;
    private String yjPrice;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setIsAgg(int isAgg) {
        this.isAgg = isAgg;
    }

    public void setYjPrice(String yjPrice) {
        this.yjPrice = yjPrice;
    }
}
