/*
 * Loads a user's order list, one order's details and the reward earned from an order through
 * OrderApi, and passes each result or error message to the bound OrderDetailView. The list and
 * detail loads send nothing when no view is bound and tag their requests with the view's request
 * tag. The reward load takes its tag from the caller and is sent even without a view. Every
 * callback checks the view again before using it.
 */
package com.cydavo.shop.order.presenter;

import com.cydavo.shop.base.entity.requestnew.OrderDetailReqEntity;
import com.cydavo.shop.base.entity.requestnew.OrderListReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.OrderDetailEntityRes;
import com.cydavo.shop.base.entity.responsenew.OrderEntityRes;
import com.cydavo.shop.base.entity.responsenew.RewardFromOrderEntityRes;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.contracts.OrderDetailView;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.ttshop.api2.OrderApi;

/**
 * 订单列表辅助类.<br/>
 */
public class OrderPresenter extends ViewPresenter<OrderDetailView> {
    public OrderPresenter(OrderDetailView iOrderView) {
        super(iOrderView);
    }
    /**
     * Only the data part of the response goes to showOrder. On failure the server message goes to
     * showMessage.
     */
    public void loadOrderList(OrderListReqEntity entity) {
        if (null != view) {
            OrderApi.fetchOrderList(entity, new ResultListener<InfoBaseJsonForNew<OrderEntityRes>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew<OrderEntityRes> orderEntityInfoBaseJsonForNew) {
                    if (view != null) {
                        view.showOrder(orderEntityInfoBaseJsonForNew.getData());
                    }
                }

                @Override
                public void onError(int errorCode, int what, String message, InfoBaseJsonForNew<OrderEntityRes> orderEntityInfoBaseJsonForNew) {
                    if (view != null) {
                        view.showMessage(message);
                    }
                }
            }, view.getRequestTag());
        }
    }

    /**
     * Unlike the list, the whole response goes to showOrderDetail, and errors go to showError
     * instead of showMessage.
     */
    public void loadOrderDetail(OrderDetailReqEntity entity) {
        if (null != view) {
            OrderApi.fetchOrderDetail(entity, new ResultListener<InfoBaseJsonForNew<OrderDetailEntityRes>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew<OrderDetailEntityRes> orderEntityInfoBaseJsonForNew) {
                    if (view != null) {
                        view.showOrderDetail(orderEntityInfoBaseJsonForNew);
                    }
                }

                @Override
                public void onError(int errorCode, int what, String message, InfoBaseJsonForNew<OrderDetailEntityRes> orderEntityInfoBaseJsonForNew) {
                    if (view != null) {
                        view.showError(message);
                    }
                }
            }, view.getRequestTag());
        }
    }

    /**
     * Any error, whatever its code or message, is shown as the empty state instead of as a
     * message.
     */
    public void loadRewardFromOrder(String orderNumber, String tag) {
        OrderApi.fetchRewardFromOrder(orderNumber, new ResultListener<InfoBaseJsonForNew<RewardFromOrderEntityRes>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<RewardFromOrderEntityRes> response) {
                if (view != null) {
                    view.showReward(response.getData());
                }
            }

            @Override
            public void onError(int errorCode, int what, String message, InfoBaseJsonForNew<RewardFromOrderEntityRes> response) {
                if (view != null) {
                    view.showEmpty();
                }
            }
        }, tag);
    }
}
