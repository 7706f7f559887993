/*
 * Holds a flash-sale product with its FlashDealsEntity promotion and converts it into response and
 * attribute objects. toDetailRes builds a DetailFlashDealsRes whose map links the storage id, as
 * text, to a one-element list holding the promotion, and toDetailResList builds the same object
 * wrapped in a list. toGoodsAttr copies the product fields into a GoodsDetailAttrEntity.
 */
package com.cydavo.shop.base.entity.common;

import com.cydavo.shop.base.entity.response.DetailFlashDealsRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 闪购商品详情entity
 */
public class FlashGoodsEntity implements Serializable {
    private String spu;
    private String listingId;
    private String imageUrl;
    private String title;
    private String sku;
    private String url;
    private int storageId;
    private String symbol;
    private double nowprice;
    private double origprice;
    private String videoUrl;
    /**
     * pa is the promotion placed in both detail responses; it may be null.
     */
    private FlashDealsEntity pa;
    /**
     * Only the symbol and videoUrl getters default to empty strings; the other string getters
     * return null when unset.
     */
    private int adapterItemType;

    public int getAdapterItemType() {
        return adapterItemType;
    }

    public void setAdapterItemType(int adapterItemType) {
        this.adapterItemType = adapterItemType;
    }

    public String getSymbol() {
        return symbol != null ? symbol : "";
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public FlashDealsEntity getPa() {
        return pa;
    }

    public void setPa(FlashDealsEntity pa) {
        this.pa = pa;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSpu() {
        return spu;
    }

    public void setSpu(String spu) {
        this.spu = spu;
    }

    public String getListingId() {
        return listingId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStorageId() {
        return storageId;
    }

    public void setStorageId(int storageId) {
        this.storageId = storageId;
    }


    public String getVideoUrl() {
        return videoUrl == null ? "" : videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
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
     * With storageId 12 the map gets the key "12" mapping to [pa]; if pa is null, the list holds
     * one null element rather than being empty.
     */
    public DetailFlashDealsRes toDetailRes() {
        DetailFlashDealsRes entity = new DetailFlashDealsRes();
        entity.setListingId(this.listingId);
        entity.setSku(this.sku);

        Map<String, List<FlashDealsEntity>> paMap = new HashMap<>();
        List<FlashDealsEntity> list = new ArrayList<>();
        list.add(getPa());
        paMap.put(String.valueOf(this.storageId), list);
        entity.setPaMap(paMap);
        return entity;
    }

    /**
     * Repeats the body of toDetailRes instead of calling it, so a change to one has to be made to
     * the other to keep them alike.
     */
    public List<DetailFlashDealsRes> toDetailResList() {
        List<DetailFlashDealsRes> result = new ArrayList<>();
        DetailFlashDealsRes entity = new DetailFlashDealsRes();
        entity.setListingId(this.listingId);
        entity.setSku(this.sku);

        Map<String, List<FlashDealsEntity>> paMap = new HashMap<>();
        List<FlashDealsEntity> list = new ArrayList<>();
        list.add(getPa());
        paMap.put(String.valueOf(this.storageId), list);
        entity.setPaMap(paMap);
        result.add(entity);
        return result;
    }

    /**
     * Copies the image, symbol, listing id, prices, storage id and title; pa, spu, sku, url and
     * videoUrl are not carried over.
     */
    public GoodsDetailAttrEntity toGoodsAttr() {
        GoodsDetailAttrEntity entity = new GoodsDetailAttrEntity();
        // Reads raw fields rather than getters, so a null symbol is passed as null; the target's
        // own getters then turn null strings into empty ones.
        entity.setImageUrl(this.imageUrl);
        entity.setSymbol(this.symbol);
        entity.setListingId(this.listingId);
        entity.setNowprice(this.nowprice);
        entity.setOrigprice(this.origprice);
        entity.setStorageid(this.storageId);
        entity.setTitle(this.title);
        return entity;
    }
}
