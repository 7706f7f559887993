/*
 * Describes one purchasable variant of a product: images, videos, sku, stock figures, shipping
 * times, prices, an ordered attribute map and the storage that holds it. isEqual matches two
 * variants by listing id, storage and attribute names, and clone makes a field-by-field copy. Most
 * string getters default to an empty string, while the lists and the attribute map come back
 * exactly as stored.
 */
package com.cydavo.shop.base.entity.common;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 商品属性实体
 */
public class GoodsDetailAttrEntity implements Cloneable{

    /**
     * The image and video lists start as null and are returned and set by reference.
     */
    private List<DetailImgEntity> imgList;  //图片集合
    private List<DetailVideoEntity> videos; //视频集合

    private String sku;
    private String shortTitle;
    /**
     * qty and stock are separate ints that nothing here keeps in step; each is set on its own.
     */
    private int qty;            //总库存
    private int inStockShipTime;    //现货货期
    private int outStockShipTime;    //期货货期
    private boolean oversold;   //是否超卖
    private String saleEndTime;     //预售结束时间
    private int status;             //在售状态

    private String imageUrl;
    private String symbol;
    private String listingId;
    private double nowprice;
    private double origprice;
    private String title;
    //属性
    private LinkedHashMap<String, String> attr;

    //仓库 id
    private int storageid;
    //仓库名称
    private String storageName;


    private int stock;          //库存


    public List<DetailImgEntity> getImgList() {
        return imgList;
    }

    public void setImgList(List<DetailImgEntity> imgList) {
        this.imgList = imgList;
    }

    public List<DetailVideoEntity> getVideos() {
        return videos;
    }

    public void setVideos(List<DetailVideoEntity> videos) {
        this.videos = videos;
    }

    public String getSku() {
        return sku == null ? "" : sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getShortTitle() {
        return shortTitle == null ? "" : shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getInStockShipTime() {
        return inStockShipTime;
    }

    public void setInStockShipTime(int inStockShipTime) {
        this.inStockShipTime = inStockShipTime;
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

    public String getSaleEndTime() {
        return saleEndTime != null ? saleEndTime : "";
    }

    public void setSaleEndTime(String saleEndTime) {
        this.saleEndTime = saleEndTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImageUrl() {
        return imageUrl != null ? imageUrl : "";
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSymbol() {
        return symbol != null ? symbol : "";
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getListingId() {
        return listingId != null ? listingId : "";
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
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

    public String getTitle() {
        return title != null ? title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    /**
     * Returns the stored map, which may be null; isEqual dereferences it on both sides.
     */
    public LinkedHashMap<String, String> getAttr() {
        return attr;
    }

    public void setAttr(LinkedHashMap<String, String> attr) {
        this.attr = attr;
    }

    /**
     * The accessor name storageid uses a lowercase i, so the property name differs from storageId
     * in the other entities.
     */
    public int getStorageid() {
        return storageid;
    }

    public void setStorageid(int storageid) {
        this.storageid = storageid;
    }

    public String getStorageName() {
        return storageName != null ? storageName : "";
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    /**
     * Compares keys only, not values, and only one way: this attr {color, size} against another
     * with {color} gives true, while the reverse gives false. Listing ids are compared through the
     * getters, so two null ids count as equal. A null argument or a null attr on either side
     * throws NullPointerException.
     */
    public boolean isEqual(GoodsDetailAttrEntity entity) {

        return this.getListingId().equals(entity.getListingId())
            && this.getStorageid() == entity.getStorageid()
            && this.attr.keySet().containsAll(entity.getAttr().keySet());
    }

    /**
     * Object.clone copies references, so imgList, videos and attr are shared between the copy and
     * the original; give the copy fresh collections before changing them.
     * CloneNotSupportedException cannot occur because the class implements Cloneable.
     */
    @Override
    public GoodsDetailAttrEntity clone(){
        GoodsDetailAttrEntity entity = null;
        try {
            entity = (GoodsDetailAttrEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return entity;
    }
}
