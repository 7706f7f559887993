/*
 * Collects the search filters on top of BaseAttr's paging. Only keyword has a getter, so other
 * code can read back the searched word while the remaining filters are only set. categoryId is a
 * string here, unlike the int in GoodsListReqEntity.
 */
package com.cydavo.shop.base.entity.request;

import com.cydavo.shop.base.entity.base.BaseAttr;

/**
 * Goods search. The price bounds are boxed, so a bound that was never set stays null rather than
 * reading as 0.
 */
public class SearchByKeywordReqEntity extends BaseAttr {
    private String keyword;
    private String sort;
    private String depotName;
    private String categoryId;
    private String brand;
    private String tagName;
    private String currency;
    private Double startPrice;
    private Double endPrice;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setDepotName(String depotName) {
        this.depotName = depotName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Autoboxes into the Double field. Once this or setEndPrice is called, that bound cannot be
     * reset to null through a setter.
     */
    public void setStartPrice(double startPrice) {
        this.startPrice = startPrice;
    }

    public void setEndPrice(double endPrice) {
        this.endPrice = endPrice;
    }
}
