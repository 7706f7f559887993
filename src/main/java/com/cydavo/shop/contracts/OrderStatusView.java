package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.responsenew.OrderQuantityEntityRes;
import com.cydavo.shop.presenter.base.BaseView;

/**
 * Receives an OrderQuantityEntityRes with a success flag and a tag; errors and warnings arrive as
 * an int code with a message.
 */
public interface OrderStatusView extends BaseView {

    void showOrderStatus(boolean success, OrderQuantityEntityRes dataObject, String tag);

    void showStatusError(int code, String msg);

    void showStatusWarning(int code, String msg);

    String getTag();

}
