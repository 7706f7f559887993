/*
 * Carries one price quote: currency codes and symbol, base, unit and current prices both as
 * numbers and as preformatted text, a discount, a rate, and a sale window given as two longs. Each
 * numeric value and its text twin are set independently, so updating currentPrice does not touch
 * currentPriceStr and the two can disagree. String getters turn a null field into an empty string,
 * while numeric fields stay at zero when absent.
 */
package com.cydavo.shop.base.entity.responsenew;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be put whole into a Bundle or Intent; every field is
 * a primitive or a String, so the whole object serializes.
 */
public class PriceEntityRes implements Serializable {

    private String baseCurrency;
    private String currency;
    private double currentPrice;
    private String currentPriceStr;
    private int discount;
    private String discountScale;
    private String discountStr;
    private int rate;
    /**
     * Both ends of the sale window are raw longs with no ordering check between them; an absent
     * value leaves zero.
     */
    private long salepricebegin;
    private long salepriceend;
    /**
     * Gson maps the JSON key "symbol" onto symbolX. The Java name can change freely, but the
     * annotation value must stay "symbol".
     */
    @SerializedName(value = "symbol")
    private String symbolX;
    private double unitBasePrice;
    private String unitBasePriceStr;
    private double unitPrice;
    private String unitPriceStr;

    /**
     * Because null is mapped to an empty string, callers never see null, but they also cannot tell
     * an absent value from an empty one.
     */
    public String getBaseCurrency() {
        return baseCurrency != null ? baseCurrency : "";
    }

    public void setBaseCurrency(String baseCurrency) {
        this.baseCurrency = baseCurrency;
    }

    public String getCurrency() {
        return currency != null ? currency:"";
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getCurrentPriceStr() {
        return currentPriceStr != null ? currentPriceStr : "";
    }

    public void setCurrentPriceStr(String currentPriceStr) {
        this.currentPriceStr = currentPriceStr;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getDiscountScale() {
        return discountScale != null ? discountScale:"";
    }

    public void setDiscountScale(String discountScale) {
        this.discountScale = discountScale;
    }

    public String getDiscountStr() {
        return discountStr != null ? discountStr:"";
    }

    public void setDiscountStr(String discountStr) {
        this.discountStr = discountStr;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public long getSalepricebegin() {
        return salepricebegin;
    }

    public void setSalepricebegin(long salepricebegin) {
        this.salepricebegin = salepricebegin;
    }

    public long getSalepriceend() {
        return salepriceend;
    }

    public void setSalepriceend(long salepriceend) {
        this.salepriceend = salepriceend;
    }

    public String getSymbolX() {
        return symbolX != null ? symbolX :"";
    }

    public void setSymbolX(String symbolX) {
        this.symbolX = symbolX;
    }

    public double getUnitBasePrice() {
        return unitBasePrice;
    }

    public void setUnitBasePrice(double unitBasePrice) {
        this.unitBasePrice = unitBasePrice;
    }

    public String getUnitBasePriceStr() {
        return unitBasePriceStr != null ? unitBasePriceStr :"";
    }

    public void setUnitBasePriceStr(String unitBasePriceStr) {
        this.unitBasePriceStr = unitBasePriceStr;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getUnitPriceStr() {
        return unitPriceStr != null ? unitPriceStr :"";
    }

    public void setUnitPriceStr(String unitPriceStr) {
        this.unitPriceStr = unitPriceStr;
    }
}
