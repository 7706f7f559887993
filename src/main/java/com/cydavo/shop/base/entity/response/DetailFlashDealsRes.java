/*
 * Flash-deal response for one item: listing id and sku, whose getters return "" for null, and a
 * map from string keys to lists of FlashDealsEntity.
 */
package com.cydavo.shop.base.entity.response;

import com.cydavo.shop.base.entity.common.FlashDealsEntity;

import java.util.List;
import java.util.Map;

public class DetailFlashDealsRes {
    private String listingId;
    private String sku;
    /**
     * Returned without a null check, so an unset map reads as null, and any key may be missing
     * from it.
     */
    private Map<String, List<FlashDealsEntity>> paMap;

    public String getListingId() {
        return listingId == null ? "" : listingId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public String getSku() {
        return sku == null ? "" : sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public Map<String, List<FlashDealsEntity>> getPaMap() {
        return paMap;
    }

    public void setPaMap(Map<String, List<FlashDealsEntity>> paMap) {
        this.paMap = paMap;
    }
}
