/*
 * A holder for one cart row read from a response. Every field is private with a getter and no
 * setter, and no constructor sets them, so nothing in this class fills or changes the values. It
 * is Serializable so a row can be handed on whole.
 */
package com.cydavo.shop.base.entity.responsenew;

import java.io.Serializable;
import java.util.Map;

/**
 * One goods row of a cart group. type is NORMAL, or names the promotion the row belongs to.
 */
public class CartProductEntityRes implements Serializable {
    private int id;
    private String listingId;
    private String title;
    private String imageUrl;
    /**
     * origprice and nowPrice are kept side by side; no difference or discount is computed here.
     */
    private double origprice;
    private double nowPrice;
    private int qty;
    private int stock;
    private String type;
    /**
     * getAttributeMap returns this map itself, not a copy, so changes made through it alter this
     * row.
     */
    private Map<String, String> attributeMap;

    public int getId() {
        return id;
    }

    public String getListingId() {
        return listingId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public double getOrigprice() {
        return origprice;
    }

    public double getNowPrice() {
        return nowPrice;
    }

    public int getQty() {
        return qty;
    }

    public int getStock() {
        return stock;
    }

    public String getType() {
        return type;
    }

    public Map<String, String> getAttributeMap() {
        return attributeMap;
    }
}
