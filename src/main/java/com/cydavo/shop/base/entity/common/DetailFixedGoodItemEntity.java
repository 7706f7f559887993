/*
 * One product inside a fixed bundle, with its original and bundle price and its chosen attributes;
 * converToCartGoodsEntity turns such an item into a cart line so the bundle's items can be put in
 * the cart.
 */
package com.cydavo.shop.base.entity.common;

import com.cydavo.shop.base.entity.db.CartGoodsEntity;

import java.util.HashMap;

/**
 * 固定搭配套餐中的单个商品
 */
public class DetailFixedGoodItemEntity {

    private String symbol;
    private String title;
    private String imageUrl;
    private String listingId;
    private double origprice;   //原价
    private double groupPrice;  //套餐价

    /**
     * Chosen attributes, attribute name to value; converToCartGoodsEntity hands this map to the
     * cart line.
     */
    private HashMap<String, String> attributeMap;

    /**
     * Reads from the entity argument, not from this instance. The cart line is fixed at quantity 1
     * in the given storage and carries the package price as its current price.
     */
    public CartGoodsEntity converToCartGoodsEntity(DetailFixedGoodItemEntity entity, int storageId, String storageName) {
        CartGoodsEntity goodsEntity = new CartGoodsEntity();
        goodsEntity.setStorageId(storageId);
        goodsEntity.setStorageName(storageName);
        // The bundle price becomes the cart line's current price and the original price is kept
        // beside it, so origprice 20.0 and groupPrice 15.0 give nowprice 15.0.
        goodsEntity.setNowprice(entity.getGroupPrice());
        goodsEntity.setOrigprice(entity.getOrigprice());
        goodsEntity.setQty(1);
        goodsEntity.setTitle(entity.getTitle());
        goodsEntity.setListingId(entity.getListingId());
        goodsEntity.setAttributeMap(entity.getAttributeMap());
        // getImageUrl has no empty-string default, so a null image stays null, while title,
        // listingId and symbol come through as empty strings when null.
        goodsEntity.setImageUrl(entity.getImageUrl());
        goodsEntity.setSymbol(entity.getSymbol());
        return goodsEntity;
    }

    public HashMap<String, String> getAttributeMap() {
        return attributeMap;
    }

    public void setAttributeMap(HashMap<String, String> attributeMap) {
        this.attributeMap = attributeMap;
    }

    public String getSymbol() {
        return symbol != null ? symbol : "";
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getListingId() {
        return listingId != null ? listingId : "";
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public double getOrigprice() {
        return origprice;
    }

    public void setOrigprice(double origprice) {
        this.origprice = origprice;
    }

    public double getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(double groupPrice) {
        this.groupPrice = groupPrice;
    }
}
