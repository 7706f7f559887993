/*
 * Loads four home-screen goods sections in parallel through GoodsApi: recommendations, app-only
 * products, flash goods and new products. Each response goes to one of two HomeGoodsView methods,
 * chosen by view.isRefreshing() when that response arrives. The recommendation request is seeded
 * with the listing id of the most recently scanned item from ScanHistoryDao. App-only and flash
 * product lists are copied into HomeImageEntity rows, tagged with item type 5 and 100
 * respectively, before they reach the view. The view field comes from ViewPresenter.
 */
package com.cydavo.shop.presenter;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.common.FlashGoodsEntity;
import com.cydavo.shop.base.entity.common.HomeImageEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.request.GoodsListReqEntity;
import com.cydavo.shop.base.entity.requestnew.AppOnlyReqEntity;
import com.cydavo.shop.base.entity.requestnew.ProductRecommendReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew2;
import com.cydavo.shop.base.entity.responsenew.ActFlashGoodsRes;
import com.cydavo.shop.base.entity.responsenew.ActProductRes;
import com.cydavo.shop.contracts.HomeGoodsView;
import com.cydavo.shop.db.ScanHistoryDao;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter extends ViewPresenter<HomeGoodsView> {

    public HomePresenter(HomeGoodsView iInitActivityDataView, BaseActivity activity) {
        super(iInitActivityDataView, activity);
    }

    /**
     * The four requests have no ordering between their callbacks. Each callback checks view again
     * because the view may be detached before its response arrives. Every failure path ends in
     * view.requestData().
     */
    public void loadHomeData() {
        ProductRecommendReqEntity entity = new ProductRecommendReqEntity();
        entity.setType("recommend");
        // Asks for at most one recent scan; when there is none, or the entry is null, the request
        // goes out without a listing id.
        List<GoodsEntity> goodsEntities = new ScanHistoryDao().findRecent(1);
        if (!CollectionUtils.isEmpty(goodsEntities)) {
            GoodsEntity goodsEntity = goodsEntities.get(0);
            if (goodsEntity != null) {
                entity.setListingId(goodsEntity.getListingId());
            }

        }
        // Recommendations ask for 24 items.
        entity.setSize(24);
        // This guard covers all four requests, because each one passes view.getPageTag() as its
        // last argument.
        if (view != null) {
            GoodsApi.fetchProductRecommendations(entity, new ResultListener<InfoBaseJsonForNew<List<GoodsEntity>>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew<List<GoodsEntity>> data) {
                    if (view != null) {
                        // Only a null response falls back to requestData; a response whose
                        // getData() is null is still handed to the view.
                        if (data == null) {
                            view.requestData();
                        } else {
                            // isRefreshing is read when the response arrives, not when the request
                            // was sent, so one response can go to showHotGoods or showFlashGoods
                            // depending on the view's state at that moment.
                            if (view.isRefreshing()) {
                                view.showHotGoods(data.getData());
                            } else {
                                view.showFlashGoods(data.getData());
                            }
                        }
                    }
                }

                @Override
                public void onError(int errorCode, int statusCode, String message, InfoBaseJsonForNew<List<GoodsEntity>> response) {
                    if (view != null) {
                        view.requestData();
                    }
                }
            }, view.getPageTag());
            // App-only products: 12 items sorted by "hottest", with isAgg set to 0.
            AppOnlyReqEntity appOnly = new AppOnlyReqEntity();
            appOnly.setSize(12);
            appOnly.setSort("hottest");
            appOnly.setIsAgg(0);
            GoodsApi.fetchAppOnlyProducts(appOnly, new ResultListener<InfoBaseJsonForNew2<ActProductRes>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew2<ActProductRes> data) {
                    if (view != null){
                        if (data != null && data.getData() != null) {
                            List<GoodsEntity> list = data.getData().getPblist();
                            // toHomeImages turns a null or empty pblist into an empty list, so the
                            // view is still called with an empty section rather than null.
                            List<HomeImageEntity> homeList = toHomeImages(list);
                            if (view.isRefreshing()) {
                                view.showTopBanners(homeList);
                            } else {
                                view.showBanners(homeList);
                            }
                        } else {
                            view.requestData();
                        }
                    }
                }

                @Override
                public void onError(int errorCode, int statusCode, String message, InfoBaseJsonForNew2<ActProductRes> response) {
                    if (view != null) {
                        view.requestData();
                    }
                }
            },view.getPageTag());
            // Flash deals: 12 items with isAgg 0; unlike the app-only request, no sort is set.
            GoodsListReqEntity flashDeals = new GoodsListReqEntity();
            flashDeals.setSize(12);
            flashDeals.setIsAgg(0);
            GoodsApi.fetchFlashGoods(flashDeals, new ResultListener<InfoBaseJsonForNew2<ActFlashGoodsRes>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew2<ActFlashGoodsRes> data) {
                    if(view != null){
                        if(data != null && data.getData() != null) {
                            List<FlashGoodsEntity> list = data.getData().getPblist();
                            // A null or empty product list still produces an empty homeList, so
                            // the view is called either way. Only a null response or a null
                            // payload goes to requestData.
                            List<HomeImageEntity> homeList = new ArrayList<>();
                            if (!CollectionUtils.isEmpty(list)) {
                                // Copies only the basic display, price and id fields. toHomeImages
                                // copies many more, such as stock, reviews and categories, so
                                // flash rows carry less data.
                                for (FlashGoodsEntity flashGoodsEntity : list) {
                                    HomeImageEntity entity = new HomeImageEntity();
                                    entity.setStorageId(flashGoodsEntity.getStorageId());
                                    entity.setSymbol(flashGoodsEntity.getSymbol());
                                    entity.setPa(flashGoodsEntity.getPa());
                                    entity.setNowprice(flashGoodsEntity.getNowprice());
                                    entity.setVideoUrl(flashGoodsEntity.getVideoUrl());
                                    entity.setAdapterItemType(flashGoodsEntity.getAdapterItemType());
                                    entity.setImageUrl(flashGoodsEntity.getImageUrl());
                                    entity.setSpu(flashGoodsEntity.getSpu());
                                    entity.setOrigprice(flashGoodsEntity.getOrigprice());
                                    entity.setListingId(flashGoodsEntity.getListingId());
                                    entity.setTitle(flashGoodsEntity.getTitle());
                                    entity.setSku(flashGoodsEntity.getSku());
                                    entity.setUrl(flashGoodsEntity.getUrl());
                                    // Item type 100 marks rows built from flash goods;
                                    // toHomeImages uses 5.
                                    entity.setItemType(100);
                                    homeList.add(entity);
                                }
                            }
                            if (view.isRefreshing()) {
                                view.showSideBanners(homeList);
                            } else {
                                view.showCategories(homeList);
                            }
                        }else{
                            view.requestData();
                        }
                    }
                }

                @Override
                public void onError(int errorCode, int statusCode, String message, InfoBaseJsonForNew2<ActFlashGoodsRes> response) {
                    if(view != null){
                        view.requestData();

                    }
                }
            },view.getPageTag());
            // New products: 24 items, with no sort or isAgg set.
            GoodsListReqEntity newProductsRequest = new GoodsListReqEntity();
            newProductsRequest.setSize(24);
            GoodsApi.fetchNewProducts(newProductsRequest, new ResultListener<InfoBaseJsonForNew2<ActProductRes>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew2<ActProductRes> data) {
                    if(view != null){
                        if(data != null && data.getData() != null){
                            // The product list goes to the view unconverted and may be null.
                            List<GoodsEntity> list = data.getData().getPblist();
                            if(view.isRefreshing()){
                                view.showNewGoods(list);
                            }else{
                                view.showRecommendGoods(list);
                            }
                        }else{
                            view.requestData();
                        }
                    }
                }

                @Override
                public void onError(int errorCode, int statusCode, String message, InfoBaseJsonForNew2<ActProductRes> response) {
                    if(view != null){
                        view.requestData();

                    }
                }
            },view.getPageTag());

        }
    }

    /**
     * Copies each GoodsEntity field by field into a new HomeImageEntity and tags it with item type
     * 5. Returns an empty list, never null, for null or empty input, and keeps the input order.
     */
    private List<HomeImageEntity> toHomeImages(List<GoodsEntity> list) {
        List<HomeImageEntity> homeList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(list)) {
            for (GoodsEntity appOnlyEntity : list) {
                HomeImageEntity entity = new HomeImageEntity();
                entity.setStorageId(appOnlyEntity.getStorageId());
                entity.setSymbol(appOnlyEntity.getSymbol());
                entity.setPa(appOnlyEntity.getPa());
                entity.setNowprice(appOnlyEntity.getNowprice());
                entity.setVideoUrl(appOnlyEntity.getVideoUrl());
                entity.setAdapterItemType(appOnlyEntity.getAdapterItemType());
                entity.setImageUrl(appOnlyEntity.getImageUrl());
                entity.setSpu(appOnlyEntity.getSpu());
                entity.setOrigprice(appOnlyEntity.getOrigprice());
                entity.setListingId(appOnlyEntity.getListingId());
                entity.setTitle(appOnlyEntity.getTitle());
                entity.setSku(appOnlyEntity.getSku());
                entity.setUrl(appOnlyEntity.getUrl());
                entity.setCollectNum(appOnlyEntity.getCollectNum());
                entity.setReviewCount(appOnlyEntity.getReviewCount());
                entity.setAvgScore(appOnlyEntity.getAvgScore());
                entity.setFreeShipping(appOnlyEntity.isFreeShipping());
                entity.setDlist(appOnlyEntity.getDlist());
                entity.setShortTitle(appOnlyEntity.getShortTitle());
                entity.setOversold(appOnlyEntity.isOversold());
                entity.setQty(appOnlyEntity.getQty());
                entity.setCollect(appOnlyEntity.isCollect());
                entity.setWish(appOnlyEntity.getWish());
                entity.setAttributeMap(appOnlyEntity.getAttributeMap());
                entity.setCartItemStatus(appOnlyEntity.getCartItemStatus());
                entity.setCategoryIdMap(appOnlyEntity.getCategoryIdMap());
                entity.setFirstCategory(appOnlyEntity.getFirstCategory());
                entity.setPrice(appOnlyEntity.getPrice());
                entity.setStatus(appOnlyEntity.getStatus());
                entity.setStock(appOnlyEntity.getStock());
                entity.setDiscount(appOnlyEntity.getDiscount());
                entity.setLid(appOnlyEntity.getLid());
                entity.setItemType(5);
                homeList.add(entity);
            }
        }
        return homeList;
    }
}
