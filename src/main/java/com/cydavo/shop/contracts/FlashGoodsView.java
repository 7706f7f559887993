package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.common.FlashGoodsEntity;
import com.cydavo.shop.base.entity.request.NewUserPrivilegeReq;
import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;

/**
 * Receives FlashGoodsEntity lists to show, append or refresh, an empty-state signal and an
 * onRefresh callback. In the other direction it supplies a request tag and a NewUserPrivilegeReq
 * request.
 */
public interface FlashGoodsView extends BaseView {

    void showFlashGoods(List<FlashGoodsEntity> dataObjects);

    void appendFlashGoods(List<FlashGoodsEntity> dataObjects);

    void showEmpty();

    void onRefresh();

    void refreshFlashGoods(List<FlashGoodsEntity> dataObjects);

    String getRequestTag();

    NewUserPrivilegeReq getPrivilegeRequest();
}
