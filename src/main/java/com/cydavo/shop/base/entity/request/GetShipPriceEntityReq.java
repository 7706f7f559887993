/*
 * Input for a shipping price lookup: a destination country, an order total, a storage id and a
 * list of goods with their quantities.
 */
package com.cydavo.shop.base.entity.request;

import com.cydavo.shop.base.entity.common.GoodQtyEntity;

import java.util.List;

public class GetShipPriceEntityReq {
    /**
     * Starts as "US", so a request that never calls setCountry still sends that value;
     * setCountry(null) clears it, and getCountry then returns null.
     */
    private String country = "US";
    private double totalPrice;
    private int storageId;
    /**
     * Has no default and its getter returns it as-is, so it stays null until a list is set.
     */
    private List<GoodQtyEntity> shippingCalculateLessParamBase;

    public int getStorageId() {
        return storageId;
    }

    public void setStorageId(int storageId) {
        this.storageId = storageId;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public List<GoodQtyEntity> getShippingCalculateLessParamBase() {
        return shippingCalculateLessParamBase;
    }

    public void setShippingCalculateLessParamBase(List<GoodQtyEntity> shippingCalculateLessParamBase) {
        this.shippingCalculateLessParamBase = shippingCalculateLessParamBase;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
