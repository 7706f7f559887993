/*
 * Groups the home-screen content lists, namely banners, three banner-type ad slots, flash deals,
 * app-only items, recommended goods and new arrivals, each held as a List of its element type.
 * Every getter returns its field unchanged, so a section that was never set comes back null rather
 * than as an empty list. The class does no processing and only stores and returns these lists.
 */
package com.cydavo.shop.base.entity.responsenew;

import com.cydavo.shop.base.entity.common.HomeImageEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;

import java.util.List;

public class HomeOthersEntity {

    /**
     * This field name starts with a capital letter, unlike most of the other list fields here; the
     * ADTop, ADCenter and ADBottom fields follow the same capitalised style.
     */
    private List<BannerEntityRes> Banner;
    private List<BannerEntityRes> ADTop;
    private List<BannerEntityRes> ADCenter;
    private List<BannerEntityRes> ADBottom;
    private List<HomeImageEntity> flashDeals;
    private List<HomeImageEntity> appOnly;
    private List<GoodsEntity> recommend;
    private List<GoodsEntity> newArrivals;


    public List<BannerEntityRes> getBanner() {
        return Banner;
    }

    /**
     * Assigns without this. because the parameter is lowercase banner and the field is Banner, so
     * the names do not shadow each other.
     */
    public void setBanner(List<BannerEntityRes> banner) {
        Banner = banner;
    }

    public List<BannerEntityRes> getADTop() {
        return ADTop;
    }

    public void setADTop(List<BannerEntityRes> ADTop) {
        this.ADTop = ADTop;
    }

    public List<BannerEntityRes> getADCenter() {
        return ADCenter;
    }

    public void setADCenter(List<BannerEntityRes> ADCenter) {
        this.ADCenter = ADCenter;
    }

    public List<BannerEntityRes> getADBottom() {
        return ADBottom;
    }

    public void setADBottom(List<BannerEntityRes> ADBottom) {
        this.ADBottom = ADBottom;
    }

    public List<HomeImageEntity> getFlashDeals() {
        return flashDeals;
    }

    public void setFlashDeals(List<HomeImageEntity> flashDeals) {
        this.flashDeals = flashDeals;
    }

    public List<HomeImageEntity> getAppOnly() {
        return appOnly;
    }

    public void setAppOnly(List<HomeImageEntity> appOnly) {
        this.appOnly = appOnly;
    }

    public List<GoodsEntity> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<GoodsEntity> recommend) {
        this.recommend = recommend;
    }

    public List<GoodsEntity> getNewArrivals() {
        return newArrivals;
    }

    public void setNewArrivals(List<GoodsEntity> newArrivals) {
        this.newArrivals = newArrivals;
    }
}
