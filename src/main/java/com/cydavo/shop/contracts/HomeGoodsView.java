package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.common.HomeImageEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;

/**
 * Receives each section on its own: flash, recommended, hot and new goods as GoodsEntity lists,
 * and banners, top banners, side banners and categories as HomeImageEntity lists. It also supplies
 * a page tag, a requestData trigger and whether a refresh is underway.
 */
public interface HomeGoodsView extends BaseView {

    void showFlashGoods(List<GoodsEntity> dataObjects);

    void showBanners(List<HomeImageEntity> dataObjects);

    void showCategories(List<HomeImageEntity> dataObjects);

    void showRecommendGoods(List<GoodsEntity> dataObjects);

    void showHotGoods(List<GoodsEntity> dataObjects);

    void showTopBanners(List<HomeImageEntity> dataObjects);

    void showSideBanners(List<HomeImageEntity> dataObjects);

    void showNewGoods(List<GoodsEntity> dataObjects);

    String getPageTag();

    void requestData();

    boolean isRefreshing();
}
