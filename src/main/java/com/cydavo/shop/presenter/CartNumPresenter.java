/*
 * Fetches the cart item count through CartApi and passes it to a CartNumberView. A success is
 * shown only when both the response and its data are non-null. Errors pass on the code, message
 * and sub code. detachView clears the view so that late callbacks do nothing.
 */
package com.cydavo.shop.presenter;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.UserLoginCallBackCartNumberRes;
import com.cydavo.shop.contracts.CartNumberView;
import com.cydavo.ttshop.api2.CartApi;

public class CartNumPresenter {

    /**
     * Used as the request tag, so every instance sends the same tag.
     */
    private static final String TAG = CartNumPresenter.class.getSimpleName();

    private CartNumberView cartNumView;

    public CartNumPresenter(CartNumberView cartNumView) {
        this.cartNumView = cartNumView;
    }

    /**
     * 获取购物车记录数
     */
    public void loadCartNumber(String loginToken) {
        CartApi.loadCartCount(new ResultListener<InfoBaseJsonForNew<UserLoginCallBackCartNumberRes>>() {

            @Override
            public void onSuccess(
                    InfoBaseJsonForNew<UserLoginCallBackCartNumberRes> infoBaseJsonForNew) {
                // A response without data shows nothing, not even an error.
                if (cartNumView != null && infoBaseJsonForNew != null
                        && infoBaseJsonForNew.getData() != null) {
                    cartNumView.showCartNumber(infoBaseJsonForNew.getData());
                }
            }

            @Override
            public void onError(int code, int subCode, String msg,
                    InfoBaseJsonForNew<UserLoginCallBackCartNumberRes> errInfo) {
                if (cartNumView != null) {
                    cartNumView.showCartError(code, msg, subCode);
                }
            }
        }, TAG);
    }

    public void detachView() {
        if (cartNumView != null) {
            this.cartNumView = null;
        }
    }
}
