/*
 * Holds the filters for an activity or promotion listing on top of BaseAttr's paging fields. They
 * are filled through setters only, and no getter here reads them back. A copy from clone() takes
 * every field by reference, but a later setter call on either object changes only that object.
 */
package com.cydavo.shop.base.entity.request;

import com.cydavo.shop.base.entity.base.BaseAttr;

/**
 * Activity and promotion listings. The price bounds are boxed, so a bound that was never set
 * stays null rather than reading as 0. clone() gives a shallow copy for the page cache.
 */
public class GoodsListReqEntity extends BaseAttr implements Cloneable {
    private String keyword;
    private String sort;
    private String depotName;
    private int categoryId;
    private String actCode;
    private String email;
    private int isAgg;
    private String yjPrice;
    private Double startPrice;
    private Double endPrice;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setDepotName(String depotName) {
        this.depotName = depotName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setActCode(String actCode) {
        this.actCode = actCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsAgg(int isAgg) {
        this.isAgg = isAgg;
    }

    public void setYjPrice(String yjPrice) {
        this.yjPrice = yjPrice;
    }

    /**
     * The primitive argument is autoboxed into the Double field, so once this or setEndPrice is
     * called, that bound cannot go back to null through a setter.
     */
    public void setStartPrice(double startPrice) {
        this.startPrice = startPrice;
    }

    public void setEndPrice(double endPrice) {
        this.endPrice = endPrice;
    }

    @Override
    public GoodsListReqEntity clone() {
        // The class implements Cloneable, so Object.clone does not throw here. The catch only
        // satisfies the checked exception, and o stays null if it ever runs.
        GoodsListReqEntity o = null;
        try {
            o = (GoodsListReqEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
