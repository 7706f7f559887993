package com.cydavo.shop.base.entity.db;

import com.cydavo.shop.base.entity.common.DetailImgEntity;
import com.cydavo.shop.base.entity.common.GoodsDetailEntity;
import com.cydavo.shop.base.entity.responsenew.ActivityEntityRes;
import com.cydavo.shop.base.entity.responsenew.GiftsEntityRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


/**
 * Cart item on top of GoodsEntity. Because it is Serializable, every non-transient field added
 * here, including activity and manzengRanges, must be serializable too, or serializing fails.
 */
public class CartGoodsEntity extends GoodsEntity implements Serializable{
    /**
     * Both start as "0". The setters accept null, after which the getters return "" instead.
     */
    private String defaultStorage="0";
    private String defaultBuy ="0";


    public boolean isWish() {
        return isWish;
    }

    public void setWish(boolean wish) {
        isWish = wish;
    }

    private long updateTime;

    private boolean isWish;
    private String email;

    public String getEmail() {
        return email==null?"":email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String StorageName;

    public String getStorageName() {
        return StorageName==null?"":StorageName;
    }

    public void setStorageName(String storageName) {
        StorageName = storageName;
    }

    public String getDefaultStorage() {
        return defaultStorage==null?"":defaultStorage;
    }

    public void setDefaultStorage(String defaultStorage) {
        this.defaultStorage = defaultStorage;
    }

    public String getDefaultBuy() {
        return defaultBuy==null?"":defaultBuy;
    }

    public void setDefaultBuy(String defaultBuy) {
        this.defaultBuy = defaultBuy;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Reads only from the argument, not from this instance. The result has a single image marked
     * as main and a one-entry warehouse map.
     */
    public GoodsDetailEntity converToDetailEntity(CartGoodsEntity entity){
        GoodsDetailEntity bean = new GoodsDetailEntity();
        bean.setTitle(entity.getTitle());
        bean.setUrl(entity.getUrl());
        DetailImgEntity imgEntity = new DetailImgEntity();
        imgEntity.setImgUrl(entity.getImageUrl());
        imgEntity.setIsMain(true);
        List<DetailImgEntity> list = new ArrayList<>();
        list.add(imgEntity);
        bean.setImgList(list);
        bean.setListingId(entity.getListingId());
        bean.setSku(entity.getSku());
        // Raw cast. The attribute map must actually be a HashMap instance, or this throws
        // ClassCastException; a null map passes through as null.
        bean.setAttributeMap((HashMap) entity.getAttributeMap());
        HashMap<String,DepotEntity>whMap = new HashMap<String, DepotEntity>();
        DepotEntity depotEntity = new DepotEntity();
        depotEntity.setDepotName(entity.getStorageName());
        depotEntity.setSymbol(entity.getSymbol());
        // The cart entry carries no stock count, so the depot quantity is set to Integer.MAX_VALUE
        // rather than a real figure.
        depotEntity.setQty(Integer.MAX_VALUE);
        // Keyed by storage name, which is "" when the name was never set.
        whMap.put(entity.getStorageName(),depotEntity);

        bean.setWhouse(whMap);
        return bean;
    }
    private boolean isWarehouse;

    public boolean isWarehouse() {
        return isWarehouse;
    }

    public void setWarehouse(boolean warehouse) {
        isWarehouse = warehouse;
    }
    private ActivityEntityRes activity;
    private boolean gift;

    public ActivityEntityRes getActivity() {
        return activity;
    }

    public void setActivity(ActivityEntityRes activity) {
        this.activity = activity;
    }

    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }


    public CartGoodsEntity() {
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    private int isSync;

    private List<GiftsEntityRes> manzengRanges;

    public List<GiftsEntityRes> getManzengRanges() {
        return manzengRanges;
    }

    public void setManzengRanges(List<GiftsEntityRes> manzengRanges) {
        this.manzengRanges = manzengRanges;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;
}
