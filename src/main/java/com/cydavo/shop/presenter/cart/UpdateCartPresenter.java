/*
 * Sends an update for one cart item and shows the cart the server returns, or the server's message
 * on failure. The ViewPresenter base holds the view and the activity. Requests are tagged with
 * this class's simple name, and onDestroy clears the view so that a late response is dropped.
 */
package com.cydavo.shop.presenter.cart;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.requestnew.UpdateCartItemReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.CartEntityRes;
import com.cydavo.shop.contracts.CartListView;
import com.cydavo.ttshop.api2.CartApi;

import java.util.List;
import java.util.Map;

public class UpdateCartPresenter extends ViewPresenter<CartListView> {

    public UpdateCartPresenter(CartListView updateCartView,BaseActivity activity) {
        super(updateCartView,activity);
    }

    public void updateCart(UpdateCartItemReqEntity entitys) {
        CartApi.updateCartItem(entitys, new ResultListener<InfoBaseJsonForNew<Map<String, List<CartEntityRes>>>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<Map<String, List<CartEntityRes>>> data) {
                // The cart map goes to the view as it is, and may be null when the response has no
                // payload.
                if (data != null && view != null)
                view.showCart(data.getData());
            }

            @Override
            public void onError(int requestId, int resultId, String message, InfoBaseJsonForNew<Map<String, List<CartEntityRes>>> data) {
                if (view != null)
                view.showMessage(message);

            }
        }, TAG);
    }


    /**
     * Replaces the base teardown: only the view is cleared, and the loading dialog is left as it
     * is.
     */
    @Override
    public void onDestroy() {
        this.view = null;
    }

    private static final String TAG = UpdateCartPresenter.class.getSimpleName();
}
