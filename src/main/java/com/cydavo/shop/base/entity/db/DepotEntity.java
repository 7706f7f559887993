/*
 * A serializable record for one depot entry of a goods item, holding its stock count, shipping
 * times, flash-sale window and prices, with a nested FlashDealsEntity. Every String getter turns a
 * null field into an empty string, so callers can compare or display text without null checks. The
 * numeric and boolean fields fall back to Java's defaults of 0 and false when never set.
 */
package com.cydavo.shop.base.entity.db;

import com.cydavo.shop.base.entity.common.FlashDealsEntity;

import java.io.Serializable;

/**
 * Because the class is Serializable and pa is an instance field, Java serialization writes pa
 * along with the rest, so a non-null pa must itself be Serializable or writing fails with
 * NotSerializableException.
 */
public class DepotEntity implements Serializable{
    private String deliveryTime;
    private int depotId;
    private String depotName;
    private boolean freeShipping;
    private int inStockShipTime;
    private int lid;
    private int outStockShipTime;
    private boolean oversold;
    private int qty;
    /**
     * 闪购结束时间
     */
    private String saleEndDate;
    /**
     * 闪购开始时间
     */
    private String saleStartDate;
    private int status;
    private String symbol;
    /**
     * nowprice and origprice are plain doubles, so an unset price reads as 0.0 rather than as
     * missing, and a caller cannot tell zero from absent.
     */
    private double nowprice;
    private double origprice;

    private FlashDealsEntity pa;


    public String getDeliveryTime() {
        return deliveryTime != null ? deliveryTime : "";
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public int getDepotId() {
        return depotId;
    }

    public void setDepotId(int depotId) {
        this.depotId = depotId;
    }

    public String getDepotName() {
        return depotName != null ? depotName : "";
    }

    public void setDepotName(String depotName) {
        this.depotName = depotName;
    }

    public boolean isFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(boolean freeShipping) {
        this.freeShipping = freeShipping;
    }

    public int getInStockShipTime() {
        return inStockShipTime;
    }

    public void setInStockShipTime(int inStockShipTime) {
        this.inStockShipTime = inStockShipTime;
    }

    public int getLid() {
        return lid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public int getOutStockShipTime() {
        return outStockShipTime;
    }

    public void setOutStockShipTime(int outStockShipTime) {
        this.outStockShipTime = outStockShipTime;
    }

    public boolean isOversold() {
        return oversold;
    }

    public void setOversold(boolean oversold) {
        this.oversold = oversold;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    /**
     * Returns "" for an end date that was never set, so an unset end date and an explicitly empty
     * one look the same to callers.
     */
    public String getSaleEndDate() {
        return saleEndDate != null ? saleEndDate : "";
    }

    public void setSaleEndDate(String saleEndDate) {
        this.saleEndDate = saleEndDate;
    }

    public String getSaleStartDate() {
        return saleStartDate != null ? saleStartDate : "";
    }

    public void setSaleStartDate(String saleStartDate) {
        this.saleStartDate = saleStartDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSymbol() {
        return symbol != null ? symbol : "";
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public double getNowprice() {
        return nowprice;
    }

    public void setNowprice(double nowprice) {
        this.nowprice = nowprice;
    }

    public double getOrigprice() {
        return origprice;
    }

    public void setOrigprice(double origprice) {
        this.origprice = origprice;
    }

    /**
     * Unlike the String getters, this returns the raw field and may be null.
     */
    public FlashDealsEntity getPa() {
        return pa;
    }

    public void setPa(FlashDealsEntity pa) {
        this.pa = pa;
    }
}
