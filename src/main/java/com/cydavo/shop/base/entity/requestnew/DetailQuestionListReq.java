package com.cydavo.shop.base.entity.requestnew;

import com.cydavo.shop.base.entity.base.BaseAttr;

/**
 * Questions and answers of one sku, paged.
 */
public class DetailQuestionListReq extends BaseAttr {
    private String sku;

    public void setSku(String sku) {
        this.sku = sku;
    }
}
