/*
 * Cart entry cached on the device. It inherits the product fields and setter clamps of
 * GoodsBaseInfo and adds owner email, warehouse id and name, promo and coupon codes, points, two
 * "0"/"1" switches and an update time. The two switch setters force any other value to a fixed
 * default. clone gives a field-by-field copy, so an entry can be duplicated and then changed
 * through setters without affecting the original object.
 */
package com.cydavo.shop.base.entity.info;

/**
 * 本地缓存的购物车实体
 */
public class LocalCartInfo extends GoodsBaseInfo implements Cloneable {

    private String email;
    private int storageid; //仓库编号
    private String promo;
    private String code;
    /**
     * Kept as a string, starting at "0".
     */
    private String points = "0";
    private String defaultStorage = "0"; //结算默认显示的仓库，非"0"/"1"时取"0"
    private String defaultBuy = "0"; //非"0"/"1"时取"1"
    private long updateTime;
    private String StorageName;//仓库名称

    public String getEmail() {
        return email != null ? email : "";
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getStorageid() {
        return storageid;
    }

    public void setStorageid(int storageid) {
        this.storageid = storageid;
    }

    public String getPromo() {
        return promo != null ? promo : "";
    }

    public void setPromo(String promo) {
        this.promo = promo;
    }

    public String getCode() {
        return code != null ? code : "";
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPoints() {
        return points != null ? points : "";
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getDefaultStorage() {
        return defaultStorage != null ? defaultStorage : "";
    }

    public void setDefaultStorage(String defaultStorage) {
        // The argument must be non-null, because equals is called on it; a value such as "2" or ""
        // is stored as "0".
        if (!defaultStorage.equals("0") && !defaultStorage.equals("1")) {
            this.defaultStorage = "0";
        } else {
            this.defaultStorage = defaultStorage;
        }
    }

    public String getDefaultBuy() {
        return defaultBuy != null ? defaultBuy : "";
    }

    public void setDefaultBuy(String defaultBuy) {
        // Unlike setDefaultStorage, an unknown value such as "2" falls back to "1", not "0"; a
        // null argument throws NullPointerException here too.
        if (!defaultBuy.equals("0") && !defaultBuy.equals("1")) {
            this.defaultBuy = "1";
        } else {
            this.defaultBuy = defaultBuy;
        }
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getStorageName() {
        return StorageName != null ? StorageName : "";
    }

    public void setStorageName(String storageName) {
        StorageName = storageName;
    }

    @Override
    public String toString() {
        // Starts with gid and qty read through the parent's getters, then prints this class's own
        // raw fields; StorageName and the other inherited fields are left out.
        return "gid=" + getGid() + " qty=" + getQty() + " LocalCartInfo{" +
                "email='" + email + '\'' +
                ", storageid=" + storageid +
                ", promo='" + promo + '\'' +
                ", code='" + code + '\'' +
                ", points='" + points + '\'' +
                ", defaultStorage='" + defaultStorage + '\'' +
                ", defaultBuy='" + defaultBuy + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }

    @Override
    public Object clone() {
        LocalCartInfo localCartInfo = null;
        try {
            // Object.clone copies every field of this class and of GoodsBaseInfo; strings end up
            // shared, which is harmless because they are immutable. The result is null only if
            // this call throws, which the Cloneable declaration on this class prevents.
            localCartInfo = (LocalCartInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return localCartInfo;
    }
}
