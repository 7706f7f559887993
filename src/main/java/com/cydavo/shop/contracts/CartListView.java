package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.responsenew.CartEntityRes;
import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;
import java.util.Map;

/**
 * Receives cart entries grouped in a map from String keys to CartEntityRes lists, or a plain
 * message.
 */
public interface CartListView extends BaseView {
    void showCart(Map<String, List<CartEntityRes>> dataObject);

    void showMessage(String msg);
}
