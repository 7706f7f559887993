/*
 * A serializable goods record, filled from JSON by Gson as the SerializedName annotations show,
 * carrying display text, stock and status, two price forms, review figures and a list of
 * DepotEntity rows. Text getters map null to an empty string. Object getters such as getPrice,
 * getDlist, getPa, getAttributeMap and getCategoryIdMap return the raw field and can be null.
 */
package com.cydavo.shop.base.entity.db;

import com.google.gson.annotations.SerializedName;
import com.cydavo.shop.base.entity.common.FlashDealsEntity;
import com.cydavo.shop.base.entity.responsenew.PriceEntityRes;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GoodsEntity implements Serializable {

    private int adapterItemType;


    private String imageUrl;

    private String title;

    /**
     * When parsing, Gson accepts either oversold or overSold for this field, and when writing it
     * uses oversold.
     */
    @SerializedName(value = "oversold",alternate = "overSold")
    private boolean oversold;

    /**
     * Accepts freeShipping or isFreeShipping from JSON, while the accessors
     * isFreeShipping/setFreeShipping follow the bean pattern for the field name freeShipping.
     */
    @SerializedName(value = "freeShipping",alternate = ("isFreeShipping"))
    private boolean freeShipping;

    private String symbol;

    private String spu;

    private String sku;

    private int status;

    /**
     * A structured price object that sits beside the plain nowprice and origprice doubles; nothing
     * in this class keeps the two in agreement, and each is set and read on its own.
     */
    private PriceEntityRes price;
    /**
     * 储存块(仓库)id
     */
    @SerializedName(value = "storageId",alternate = "storageid")
    private int storageId;

    private int firstCategory;

    private int lid;

    private int qty;
    private Map<String,String> categoryIdMap;

    private String url;

    /**
     * Gson reads fields, so this maps to the JSON key isCollect, while the bean accessors drop the
     * prefix and are named isCollect()/setCollect().
     */
    private boolean isCollect;

    private double avgScore;
    private int reviewCount;

    private  String listingId;
    private int collectNum;
    private String videoUrl;
    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }


    private int wish;

    /**
     * An item without a video yields "" here, so a check for a video has to test for emptiness,
     * not for null.
     */
    public String getVideoUrl() {
        return videoUrl == null ? "" : videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getWish() {
        return wish;
    }

    public void setWish(int wish) {
        this.wish = wish;
    }

    public double getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(double avgScore) {
        this.avgScore = avgScore;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSymbol() {
        return symbol == null ? "" : symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getListingId() {
        return listingId == null ? "" : listingId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public String getSku() {
        return sku == null ?"" : sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    /**
     * 闪购信息
     */
    private FlashDealsEntity pa;
    /**
     * 仓库列表
     */
    private List<DepotEntity> dlist;


    public boolean isFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(boolean freeShipping) {
        this.freeShipping = freeShipping;
    }

    /**
     * Returns the depot list as stored: it is null when the JSON had no list, and the caller gets
     * the same List instance, so changes to it change this entity.
     */
    public List<DepotEntity> getDlist() {
        return dlist;
    }

    public void setDlist(List<DepotEntity> dlist) {
        this.dlist = dlist;
    }

    public FlashDealsEntity getPa() {
        return pa;
    }

    public void setPa(FlashDealsEntity pa) {
        this.pa = pa;
    }

    public String getSpu() {
        return spu != null ? spu : "";
    }

    public void setSpu(String spu) {
        this.spu = spu;
    }

    /**
     * Prices held as doubles default to 0.0 when the source omits them.
     */
    private double origprice;
    private double nowprice;
    private String shortTitle;
    public double getOrigprice() {
        return origprice;
    }

    public void setOrigprice(double origprice) {
        this.origprice = origprice;
    }

    public double getNowprice() {
        return nowprice;
    }

    public void setNowprice(double nowprice) {
        this.nowprice = nowprice;
    }

    public String getShortTitle() {
        return shortTitle != null ? shortTitle : "";
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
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


    private Map<String, String> attributeMap;

    /**
     * The attribute and category maps are handed back by reference and may be null.
     */
    public Map<String, String> getAttributeMap() {
        return attributeMap;
    }

    public void setAttributeMap(Map<String, String> attributeMap) {
        this.attributeMap = attributeMap;
    }

    private String cartItemStatus;
    public String getCartItemStatus() {
        return cartItemStatus != null ? cartItemStatus : "";
    }

    public void setCartItemStatus(String cartItemStatus) {
        this.cartItemStatus = cartItemStatus;
    }

    public Map<String, String> getCategoryIdMap() {
        return categoryIdMap;
    }

    public void setCategoryIdMap(Map<String, String> categoryIdMap) {
        this.categoryIdMap = categoryIdMap;
    }

    public int getFirstCategory() {
        return firstCategory;
    }

    public void setFirstCategory(int firstCategory) {
        this.firstCategory = firstCategory;
    }

    public PriceEntityRes getPrice() {
        return  price;
    }

    public void setPrice(PriceEntityRes price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * stock is a separate field from qty, and the class does not derive one from the other.
     */
    private int stock;

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }


    /**
     * discount is kept as text, not a number; getDiscount returns "" when it is unset.
     */
    private String discount;

    public String getDiscount() {
        return discount != null ? discount : "";
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }


    /**
     * adapterItemType carries no mapping annotation, but Gson still fills it when a key of the
     * same name is present, since Gson maps every non-transient field.
     */
    public int getAdapterItemType() {
        return adapterItemType;
    }

    public void setAdapterItemType(int adapterItemType) {
        this.adapterItemType = adapterItemType;
    }

    public int getLid() {
        return lid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public int getStorageId() {
        return storageId;
    }

    public void setStorageId(int storageId) {
        this.storageId = storageId;
    }

}
