package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew2;
import com.cydavo.shop.base.entity.responsenew.ActFlashGoodsRes;
import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;

/**
 * Receives an ActFlashGoodsRes response and, separately, a GoodsEntity list. Each comes paired
 * with a success flag, and there is no separate error method.
 */
public interface FlashSaleView extends BaseView {

    void showFlashSale(boolean success,InfoBaseJsonForNew2<ActFlashGoodsRes> dataObject);

    void showFlashGoods(boolean success, List<GoodsEntity> dataObjects);
}
