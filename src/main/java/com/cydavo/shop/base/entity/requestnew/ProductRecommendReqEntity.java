/*
 * Adds a listing id, a recommendation type and a depot name to BaseAttr's paging. Every field is
 * set through setters, and none is read back here.
 */
package com.cydavo.shop.base.entity.requestnew;

import com.cydavo.shop.base.entity.base.BaseAttr;

/**
 * Recommended goods, related to listingId when one is set.
 */
public class ProductRecommendReqEntity extends BaseAttr {
    private String listingId;
    private String type;
    private String depotName;

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDepotName(String depotName) {
        this.depotName = depotName;
    }
}
