/*
 * Holds the payload of a home-screen response: one list per home section, filled through setters
 * and read back through getters, plus whatever BaseJson carries. No getter substitutes a default,
 * so a section the source never set reads back as null rather than as an empty list, and callers
 * must check each list before iterating. Most sections are HomeImageEntity lists, while consider
 * and presales hold GoodsEntity items and banners holds BannerEntityRes.
 */
package com.cydavo.shop.base.entity.response;

import com.cydavo.shop.base.entity.base.BaseJson;
import com.cydavo.shop.base.entity.common.HomeImageEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;

import java.util.List;

/**
 * Each field is independent: setting one section leaves the others untouched, and each setter
 * stores the reference it is given by plain assignment, so later changes to that list show through
 * the getter.
 */
public class HomeDataRes extends BaseJson{
    private List<BannerEntityRes> banners;//轮播图

    private List<GoodsEntity> consider;//推荐产品
    private List<HomeImageEntity> freeShippings;//免费运输
    private List<HomeImageEntity> newArrivals;//新到达
    private List<GoodsEntity> presales;//即将到货
    private List<HomeImageEntity> todayDeals;//今日特价
    private List<HomeImageEntity> topSellers;
    private List<HomeImageEntity> deals;
    //闪购
    private List<HomeImageEntity> flashDeals;

    /**
     * recommendBrand uses the HomeImageEntity element type of the image sections, not GoodsEntity.
     */
    private List<HomeImageEntity> recommendBrand;

    /**
     * videoList holds plain strings; no object type wraps the entries here.
     */
    private List<String> videoList;

    public List<HomeImageEntity> getRecommendBrand() {
        return recommendBrand;
    }

    public void setRecommendBrand(List<HomeImageEntity> recommendBrand) {
        this.recommendBrand = recommendBrand;
    }

    public List<BannerEntityRes> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerEntityRes> banners) {
        this.banners = banners;
    }

    public List<GoodsEntity> getConsider() {
        return consider;
    }

    public void setConsider(List<GoodsEntity> consider) {
        this.consider = consider;
    }

    public List<HomeImageEntity> getFreeShippings() {
        return freeShippings;
    }

    public void setFreeShippings(List<HomeImageEntity> freeShippings) {
        this.freeShippings = freeShippings;
    }

    public List<HomeImageEntity> getNewArrivals() {
        return newArrivals;
    }

    public void setNewArrivals(List<HomeImageEntity> newArrivals) {
        this.newArrivals = newArrivals;
    }

    public List<GoodsEntity> getPresales() {
        return presales;
    }

    public void setPresales(List<GoodsEntity> presales) {
        this.presales = presales;
    }

    public List<HomeImageEntity> getTodayDeals() {
        return todayDeals;
    }

    public void setTodayDeals(List<HomeImageEntity> todayDeals) {
        this.todayDeals = todayDeals;
    }

    public List<HomeImageEntity> getTopSellers() {
        return topSellers;
    }

    public void setTopSellers(List<HomeImageEntity> topSellers) {
        this.topSellers = topSellers;
    }

    public List<HomeImageEntity> getDeals() {
        return deals;
    }

    public void setDeals(List<HomeImageEntity> deals) {
        this.deals = deals;
    }

    public List<HomeImageEntity> getFlashDeals() {
        return flashDeals;
    }

    public void setFlashDeals(List<HomeImageEntity> flashDeals) {
        this.flashDeals = flashDeals;
    }

    public List<String> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<String> videoList) {
        this.videoList = videoList;
    }
}
