package com.cydavo.shop.base.entity.common;

import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.db.DepotEntity;
import com.cydavo.ttutil.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 赠品
 */
public class DetailFreeMatchGoodsItemEntity {

    private String symbol;
    private String title;
    private String imageUrl;
    private String url;
    private String listingId;
    private String nowprice;
    private String origprice;

    private String sku;

    private HashMap<String, String> attributeMap;

    private int isDefault;

    /**
     * Builds a detail view with one image, flagged as main, and a warehouse map holding a single
     * depot entry; title, url, listing id, sku and attributes come straight from the argument.
     */
    public GoodsDetailEntity converToDetailEntity(DetailFreeMatchGoodsItemEntity entity, int storageId, String storageName) {
        GoodsDetailEntity resultEntity = new GoodsDetailEntity();
        resultEntity.setTitle(entity.getTitle());
        resultEntity.setUrl(entity.getUrl());
        //图片集合
        DetailImgEntity imgEntity = new DetailImgEntity();
        imgEntity.setImgUrl(entity.getImageUrl());
        imgEntity.setIsMain(true);
        List<DetailImgEntity> list = new ArrayList<>();
        list.add(imgEntity);
        resultEntity.setImgList(list);

        resultEntity.setListingId(entity.getListingId());
        resultEntity.setSku(entity.getSku());
        resultEntity.setAttributeMap(entity.getAttributeMap());


        HashMap<String, DepotEntity> whouse = new HashMap<>();
        DepotEntity depotEntity = new DepotEntity();
        depotEntity.setDepotId(storageId);
        depotEntity.setDepotName(storageName);
        depotEntity.setNowprice(NumberUtils.toDouble(entity.getNowprice()));
        depotEntity.setOrigprice(NumberUtils.toDouble(entity.getOrigprice()));
        depotEntity.setSymbol(entity.getSymbol());
        // Quantity is set to Integer.MAX_VALUE, so this gift's stock is presented as unlimited
        // rather than counted.
        depotEntity.setQty(Integer.MAX_VALUE);
        // The map is keyed by storageName, not storageId; a null name gives a single null key.
        whouse.put(storageName, depotEntity);

        resultEntity.setWhouse(whouse);

        return resultEntity;
    }

    /**
     * Builds a cart line for the same storage with quantity fixed at 1; sku and url are not
     * carried over, unlike in the detail conversion.
     */
    public CartGoodsEntity converToCartGoodsEntity(DetailFreeMatchGoodsItemEntity entity, int storageId, String storageName) {
        CartGoodsEntity goodsEntity = new CartGoodsEntity();
        goodsEntity.setStorageId(storageId);
        goodsEntity.setStorageName(storageName);
        goodsEntity.setNowprice(NumberUtils.toDouble(entity.getNowprice()));
        goodsEntity.setOrigprice(NumberUtils.toDouble(entity.getOrigprice()));
        goodsEntity.setQty(1);
        goodsEntity.setTitle(entity.getTitle());
        goodsEntity.setListingId(entity.getListingId());
        goodsEntity.setAttributeMap(entity.getAttributeMap());
        goodsEntity.setImageUrl(entity.getImageUrl());
        goodsEntity.setSymbol(entity.getSymbol());
        return goodsEntity;
    }


    /**
     * Unlike the string getters, this one has no default and may return null, which both
     * conversions pass on as is.
     */
    public HashMap<String, String> getAttributeMap() {
        return attributeMap;
    }

    public void setAttributeMap(HashMap<String, String> attributeMap) {
        this.attributeMap = attributeMap;
    }

    /**
     * The string getters below put an empty string in place of null, so the conversions never read
     * null text.
     */
    public String getTitle() {
        return title != null ? title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url != null ? url : "";
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getNowprice() {
        return nowprice != null ? nowprice : "";
    }

    public void setNowprice(String nowprice) {
        this.nowprice = nowprice;
    }

    public String getOrigprice() {
        return origprice != null ? origprice : "";
    }

    public void setOrigprice(String origprice) {
        this.origprice = origprice;
    }

    public String getListingId() {
        return listingId != null ? listingId : "";
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public String getSku() {
        return sku != null ? sku : "";
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
