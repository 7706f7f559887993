package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.OrderDetailEntityRes;
import com.cydavo.shop.base.entity.responsenew.OrderEntityRes;
import com.cydavo.shop.base.entity.responsenew.RewardFromOrderEntityRes;
import com.cydavo.shop.presenter.base.BaseView;

/**
 * Receives an order detail response wrapped in InfoBaseJsonForNew, a bare OrderEntityRes and a
 * RewardFromOrderEntityRes. It also receives messages, errors and an empty state, and
 * getRequestTag supplies the tag.
 */
public interface OrderDetailView extends BaseView {

    void showOrderDetail(InfoBaseJsonForNew<OrderDetailEntityRes> dataObject);

    void showOrder(OrderEntityRes dataObject);

    void showReward(RewardFromOrderEntityRes dataObject);

    void showMessage(String msg);

    void showError(String msg);

    void showEmpty();

    String getRequestTag();
}
