/*
 * One cart line as received in a response: listing id, title, image, url, quantity, sku, storage,
 * status, pre-sale and collected flags, an attribute map, and a nested PriceBean with the price
 * detail. Most String getters here and in PriceBean return "" for null, but stock and priceStr
 * return null as-is, and so do every Object, map and nested-bean getter. No method checks that
 * fields agree with each other; each setter only stores its own value.
 */
package com.cydavo.shop.base.entity.response;

import java.util.Map;

public class CartListRes {

    /**
     * Typed as Object, so the id keeps whatever type was stored and callers must check it before
     * casting.
     */
    private Object id;
    private String clistingid;
    private String ctitle;
    private String cimageurl;
    private String curl;
    private int iqty;
    /**
     * Null until set; getPrice does not make an empty bean, so callers reading price fields must
     * check for null.
     */
    private PriceBean price;
    private String sku;
    /**
     * Int storage id kept beside storageName; nothing links the two, so a caller updating one must
     * also update the other.
     */
    private int storageID;
    private int istatus;
    private boolean preSale;
    private String storageName;
    private boolean collect;

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public String getStorageName() {
        // Unlike the String getters, the int, boolean and Object fields have no substitute value:
        // ints read 0 and booleans read false when unset.
        return storageName != null ? storageName : "";
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    /**
     * Declared after the methods but still a plain instance field; it stays null until set.
     */
    private Map<String, String> attributeMap;

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public String getClistingid() {
        return clistingid != null ? clistingid : "";
    }

    public void setClistingid(String clistingid) {
        this.clistingid = clistingid;
    }

    public String getCtitle() {
        return ctitle != null ? ctitle : "";
    }

    public void setCtitle(String ctitle) {
        this.ctitle = ctitle;
    }

    public String getCimageurl() {
        return cimageurl != null ? cimageurl : "";
    }

    public void setCimageurl(String cimageurl) {
        this.cimageurl = cimageurl;
    }

    public String getCurl() {
        return curl != null ? curl : "";
    }

    public void setCurl(String curl) {
        this.curl = curl;
    }

    public int getIqty() {
        return iqty;
    }

    public void setIqty(int iqty) {
        this.iqty = iqty;
    }

    public PriceBean getPrice() {
        return price;
    }

    public void setPrice(PriceBean price) {
        this.price = price;
    }

    public String getSku() {
        return sku != null ? sku : "";
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public Map<String, String> getAttributeMap() {
        return attributeMap;
    }

    public void setAttributeMap(Map<String, String> attributeMap) {
        this.attributeMap = attributeMap;
    }

    public int getStorageID() {
        return storageID;
    }

    public void setStorageID(int storageID) {
        this.storageID = storageID;
    }

    public int getIstatus() {
        return istatus;
    }

    public void setIstatus(int istatus) {
        this.istatus = istatus;
    }

    public boolean isPreSale() {
        return preSale;
    }

    public void setPreSale(boolean preSale) {
        this.preSale = preSale;
    }


    /**
     * Nested price detail for one cart line, where several amounts appear both as a double and as
     * a formatted String (unitPrice and unitPriceStr, unitBasePrice and unitBasePriceStr, price
     * and priceStr). The pairs are independent fields: setting unitPrice does not touch
     * unitPriceStr, so whoever fills the bean must keep both in step.
     */
    public static class PriceBean {

        private String listingId;
        /**
         * The discount and validity fields are typed as Object, so their values come back in
         * whatever type was stored and must be checked before use.
         */
        private Object discountOption;
        private double unitPrice;
        private String unitPriceStr;
        private double unitBasePrice;
        private String unitBasePriceStr;
        private double unitCost;
        private Object discount;
        private Object validFrom;
        private Object validFromOption;
        private Object validTo;
        private Object validToOption;
        /**
         * Stored apart from the cart line's iqty; nothing keeps them equal.
         */
        private int quantity;
        /**
         * Kept as a String, not a number, and getStock returns null when unset rather than "".
         */
        private String stock;
        private String currency;
        /**
         * Plain double with no check; an unset rate reads 0.0, so dividing by it is only safe
         * after setRate has been called.
         */
        private double rate;
        private boolean lossAllowed;
        private String priceStr;
        private String symbol;
        private double price;
        /**
         * Boolean kept apart from the discount and discountStr fields; setting one does not change
         * the others.
         */
        private boolean discounted;
        private String discountStr;

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public double getUnitBasePrice() {
            return unitBasePrice;
        }

        public void setUnitBasePrice(double unitBasePrice) {
            this.unitBasePrice = unitBasePrice;
        }

        public String getUnitBasePriceStr() {
            return unitBasePriceStr != null ? unitBasePriceStr : "";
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
            return unitPriceStr != null ? unitPriceStr : "";
        }

        public void setUnitPriceStr(String unitPriceStr) {
            this.unitPriceStr = unitPriceStr;
        }

        public double getUnitCost() {
            return unitCost;
        }

        public void setUnitCost(double unitCost) {
            this.unitCost = unitCost;
        }

        public Object getDiscount() {
            return discount;
        }

        public void setDiscount(Object discount) {
            this.discount = discount;
        }


        public Object getValidFrom() {
            return validFrom;
        }

        public void setValidFrom(Object validFrom) {
            this.validFrom = validFrom;
        }

        public Object getValidTo() {
            return validTo;
        }

        public void setValidTo(Object validTo) {
            this.validTo = validTo;
        }

        public String getCurrency() {
            return currency != null ? currency : "";
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getSymbol() {
            return symbol != null ? symbol : "";
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public double getRate() {
            return rate;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        public boolean isLossAllowed() {
            return lossAllowed;
        }

        public void setLossAllowed(boolean lossAllowed) {
            this.lossAllowed = lossAllowed;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getListingId() {
            return listingId != null ? listingId : "";
        }

        public void setListingId(String listingId) {
            this.listingId = listingId;
        }

        public Object getDiscountOption() {
            return discountOption;
        }

        public void setDiscountOption(Object discountOption) {
            this.discountOption = discountOption;
        }

        public Object getValidFromOption() {
            return validFromOption;
        }

        public void setValidFromOption(Object validFromOption) {
            this.validFromOption = validFromOption;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        /**
         * Unlike unitPriceStr and unitBasePriceStr, this returns null when unset, so callers must
         * check before using the text.
         */
        public String getPriceStr() {
            return priceStr;
        }

        public void setPriceStr(String priceStr) {
            this.priceStr = priceStr;
        }

        public Object getValidToOption() {
            return validToOption;
        }

        public void setValidToOption(Object validToOption) {
            this.validToOption = validToOption;
        }

        public boolean isDiscounted() {
            return discounted;
        }

        public void setDiscounted(boolean discounted) {
            this.discounted = discounted;
        }

        /**
         * Maps null to "", so a line with no discount text shows nothing rather than failing.
         */
        public String getDiscountStr() {
            return discountStr != null ? discountStr : "";
        }

        public void setDiscountStr(String discountStr) {
            this.discountStr = discountStr;
        }
    }
}
