/*
 * Request that asks how a number of points can be used against a list of product filters; an unset
 * point count is 0, and an unset list is null.
 */
package com.cydavo.shop.base.entity.requestnew;

import java.util.List;

public class QueryUsePointReqEntity {
    private int point;
    private List<PruductReqEntity> productFilters;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public List<PruductReqEntity> getProductFilters() {
        return productFilters;
    }

    public void setProductFilters(List<PruductReqEntity> productFilters) {
        this.productFilters = productFilters;
    }
}
