/*
 * Groups one section of a shopping cart: the activity applied, the cart goods in it, two gift
 * lists, running price figures, the storage it belongs to and how many offers the user still has
 * to accept or decline. It implements Serializable, so the non-null objects in its fields must be
 * serializable too, or Java serialization of an instance throws NotSerializableException. Only
 * getStorageName guards against null, returning ""; the lists and the activity may read back null.
 */
package com.cydavo.shop.base.entity.responsenew;

import java.io.Serializable;
import java.util.List;

public class CartEntityRes implements Serializable{
    private ActivityEntityRes activity;
    private List<CartProductEntityRes> goods;
    private List<GiftsEntityRes> gifts;
    /**
     * manzengRanges has the same GiftsEntityRes type as gifts but is a separate list; filling one
     * does not fill the other.
     */
    private List<GiftsEntityRes> manzengRanges;

    private double currentRangePrice;//当前活动金额
    private double gatherCurrentPrice;//当前活动价格

    private int storageid;
    private String storageName;
    /**
     * gatherDiscount is a boxed Double, so unlike the primitive price fields it can be null, and
     * unboxing it without a check throws NullPointerException.
     */
    private Double gatherDiscount;//聚合折扣
    private int choiceQuantity;//当前用户需要执行或者放弃优惠的个数

    public ActivityEntityRes getActivity() {
        return activity;
    }

    public void setActivity(ActivityEntityRes activity) {
        this.activity = activity;
    }

    public List<GiftsEntityRes> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftsEntityRes> gifts) {
        this.gifts = gifts;
    }

    public List<GiftsEntityRes> getManzengRanges() {
        return manzengRanges;
    }

    public void setManzengRanges(List<GiftsEntityRes> manzengRanges) {
        this.manzengRanges = manzengRanges;
    }

    public List<CartProductEntityRes> getGoods() {
        return goods;
    }

    public void setGoods(List<CartProductEntityRes> goods) {
        this.goods = goods;
    }

    public double getCurrentRangePrice() {
        return currentRangePrice;
    }

    public void setCurrentRangePrice(double currentRangePrice) {
        this.currentRangePrice = currentRangePrice;
    }

    public double getGatherCurrentPrice() {
        return gatherCurrentPrice;
    }

    public void setGatherCurrentPrice(double gatherCurrentPrice) {
        this.gatherCurrentPrice = gatherCurrentPrice;
    }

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

    public Double getGatherDiscount() {
        return gatherDiscount;
    }

    public void setGatherDiscount(Double gatherDiscount) {
        this.gatherDiscount = gatherDiscount;
    }

    public int getChoiceQuantity() {
        return choiceQuantity;
    }

    public void setChoiceQuantity(int choiceQuantity) {
        this.choiceQuantity = choiceQuantity;
    }
}
