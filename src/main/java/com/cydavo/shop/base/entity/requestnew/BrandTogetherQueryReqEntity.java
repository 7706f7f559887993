/*
 * Query holder for an aggregation type and a category id; unlike several other requests, both
 * getters return null unchanged when unset.
 */
package com.cydavo.shop.base.entity.requestnew;

public class BrandTogetherQueryReqEntity  {
    private String aggType;
    private String categoryId;

    public String getAggType() {
        return aggType;
    }

    public void setAggType(String aggType) {
        this.aggType = aggType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
