package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.responsenew.CartEntityRes;
import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;
import java.util.Map;

/**
 * Receives cart entries grouped by String key, quantity updates keyed by cart id, messages and
 * errors, and refresh and empty-cart signals.
 */
public interface CartView extends BaseView {
    void showCart(Map<String, List<CartEntityRes>> dataObject);

    /**
     * getPageTag supplies the tag of the page.
     */
    String getPageTag();

    void showMessage(String msg);

    void updateCartNumber(String cartId, int quantity);

    void showError(String msg);

    void refreshCart();

    /**
     * Shown when there is no cart to request.
     */
    void showEmptyCart();
}
