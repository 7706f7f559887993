/*
 * Carries the numeric id of the brand whose detail is requested.
 */
package com.cydavo.shop.base.entity.requestnew;

public class BrandDetailReqEntity {
    private int brandId;

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }
}
