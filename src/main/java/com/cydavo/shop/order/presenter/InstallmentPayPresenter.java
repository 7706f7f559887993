/*
 * Places an installment order or runs a payment through PayApi and passes the returned payment
 * data to the bound PayResultView. When order placement succeeds and the goods list is not empty,
 * it also removes those goods from the server cart. After the server confirms, it removes them
 * from the local cart table, updates the cached cart count on the user and notifies cart
 * listeners. Every callback checks the inherited view reference before using it, so results that
 * arrive after the view is gone are dropped. The caller's request tag is handed to each API call.
 */
package com.cydavo.shop.order.presenter;

import android.content.Context;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.requestnew.DelCartReqEntity;
import com.cydavo.shop.base.entity.requestnew.PayDoPayReqEntity;
import com.cydavo.shop.base.entity.requestnew.PayPlaceReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.PayDoPayRes;
import com.cydavo.shop.contracts.PayResultView;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.ttshop.api2.CartApi;
import com.cydavo.ttshop.api2.PayApi;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;

import java.util.List;

/**
 * 分期支付逻辑处理类
 */
public class InstallmentPayPresenter extends ViewPresenter<PayResultView> {


    /**
     * The context argument is neither stored nor passed on; only the view reaches the base
     * presenter.
     */
    public InstallmentPayPresenter(Context context,PayResultView iInstallmentPayCallback){
        super(iInstallmentPayCallback);
    }

    public void payInstallment(PayPlaceReqEntity payPlaceReqEntity, final String tag, final List<CartGoodsEntity> goodsList) {
        PayApi.placePayResult(payPlaceReqEntity, new ResultListener<InfoBaseJsonForNew<PayDoPayRes>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<PayDoPayRes> placeInfo) {
                // Cart cleanup is started before the result is shown and does not wait for it. A
                // null or empty list skips it entirely.
                if (!CollectionUtils.isEmpty(goodsList)) {
                    deleteCartGoods(goodsList, tag);
                }
                // A success response with null data produces no view call at all, neither a result
                // nor an error.
                PayDoPayRes payDoPayRes = placeInfo.getData();
                if (null != payDoPayRes) {
                    if (null != view) {
                        view.showPayResult(payDoPayRes, payDoPayRes.getGrandtotalprice());
                    }
                }

            }

            @Override
            public void onError(int tag, int code, String message, InfoBaseJsonForNew<PayDoPayRes> placeInfo) {
                if (null != view) {
                    view.showPayError(tag, message);
                }
            }
        }, tag);
    }

    /**
     * Handles results the same way as payInstallment, but no cart goods are removed on success.
     */
    public void doPay(PayDoPayReqEntity payDoPayReqEntity, final String tag) {
        PayApi.doPay(payDoPayReqEntity, new ResultListener<InfoBaseJsonForNew<PayDoPayRes>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<PayDoPayRes> placeInfo) {
                PayDoPayRes payDoPayRes = placeInfo.getData();
                if (null != payDoPayRes) {
                    if (null != view) {
                        view.showPayResult(payDoPayRes, payDoPayRes.getGrandtotalprice());
                    }
                }

            }

            @Override
            public void onError(int tag, int code, String message, InfoBaseJsonForNew<PayDoPayRes> placeInfo) {
                if (null != view) {
                    view.showPayError(tag, message);
                }
            }
        }, tag);
    }

    /**
     * 删除购物车商品
     */
    public void deleteCartGoods(final List<CartGoodsEntity> goodsList, String tag) {
        // Builds a comma-separated id list with a trailing comma: for example, lids 5 and 9 give
        // "5,9,". It is sent together with the user's cart id.
        DelCartReqEntity delCartReqEntity = new DelCartReqEntity();
        StringBuilder items = new StringBuilder();
        for (CartGoodsEntity item : goodsList) {
            items.append(item.getLid()).append(",");
        }
        // Requires a cached user, since its cart id is read directly.
        UserEntity user = DataControl.getInstance().getUser();
        delCartReqEntity.setItemid(items.toString());
        delCartReqEntity.setUserid(user.getCartId());

        CartApi.removeFromCart(delCartReqEntity, new ResultListener<InfoBaseJsonForNew<String>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<String> infoBaseJsonForNew) {
                // Local rows are removed only after the server confirms. On failure nothing local
                // changes and no error reaches the view.
                CartGoodsDao dbLocalCart = new CartGoodsDao();
                //删除本地数据，刷新用户信息，通知购物车刷新
                dbLocalCart.deleteForEmail(goodsList, CartUtils.getUserEmail());
                //更新一下user信息
                UserEntity user = DataControl.getInstance().getUser();
                // The cart count is recounted from the local table after deletion rather than
                // decremented. It is then persisted so the cached user matches the table.
                user.setCartqty(new CartGoodsDao().countByEmail(CartUtils.getUserEmail()));
                user.saveCacheValue(TTApplication.getInstance());
                DataControl.getInstance().getDataCollection().notifyCartChange();//刷新购物车
            }

            @Override
            public void onError(int tag, int code, String message, InfoBaseJsonForNew<String> infoBaseJsonForNew) {

            }
        }, tag);
    }

}
