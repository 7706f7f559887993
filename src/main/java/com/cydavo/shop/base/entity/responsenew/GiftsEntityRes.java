package com.cydavo.shop.base.entity.responsenew;

import java.io.Serializable;

/**
 * A gift of a full-gift promotion. giftType 1 is a goods gift, 2 a points gift (integtal
 * points). It is offered once the cart reaches fullPrice. Serializable, as it travels inside
 * CartGoodsEntity.
 */
public class GiftsEntityRes implements Serializable {
    private int id;
    private int giftType;
    private String listingid;
    private String sku;
    private String title;
    private String imageUrl;
    private int storageId;
    private int qty;
    private double price;
    private double fullPrice;
    private String fullPriceStr;
    private int integtal;
    private int status;
    private int stockCount;

    public int getId() {
        return id;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getListingid() {
        return listingid;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getStorageId() {
        return storageId;
    }

    public int getQty() {
        return qty;
    }

    public double getPrice() {
        return price;
    }

    public double getFullPrice() {
        return fullPrice;
    }

    public String getFullPriceStr() {
        return fullPriceStr;
    }

    public int getIntegtal() {
        return integtal;
    }

    public int getStatus() {
        return status;
    }

    public int getStockCount() {
        return stockCount;
    }
}
