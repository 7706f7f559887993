/*
 * Backs the order details and checkout page by sending each request through PayApi,
 * ShippingRequests, OrderApi, CartApi or UserRequests with the caller's tag. Each result or error
 * goes to the bound OrderView, or to a PaymentView the caller passes in. When an order is placed,
 * the ordered goods are removed from the server cart, and only after that succeeds are they
 * removed from the local cart store, the cached cart count updated and cart listeners notified.
 * OceanPayment flows read the pay-place response's non-empty string fields into a map by
 * reflection and hand it, with the callback view, to the OceanPayPresenter built in the
 * constructor. onDestroy clears that callback and drops the optional progress reference.
 */
package com.cydavo.shop.order.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydavo.shop.R;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.request.GetShipPriceEntityReq;
import com.cydavo.shop.base.entity.requestnew.ConfirmOrderReqEntity;
import com.cydavo.shop.base.entity.requestnew.DelCartReqEntity;
import com.cydavo.shop.base.entity.requestnew.PayDoPayReqEntity;
import com.cydavo.shop.base.entity.requestnew.PayPlaceReqEntity;
import com.cydavo.shop.base.entity.requestnew.QueryUsePointReqEntity;
import com.cydavo.shop.base.entity.requestnew.UseCouponsCodeEntityReq;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.response.ShippingEntity;
import com.cydavo.shop.base.entity.responsenew.ConfirmOrderEntityRes;
import com.cydavo.shop.base.entity.responsenew.PayDoPayRes;
import com.cydavo.shop.base.entity.responsenew.PayPlaceEntityRes;
import com.cydavo.shop.base.entity.responsenew.QueryUsePoinyEntityRes;
import com.cydavo.shop.base.entity.responsenew.UseDiscountEntityRes;
import com.cydavo.shop.presenter.base.Refreshable;
import com.cydavo.shop.contracts.CommonView;
import com.cydavo.shop.contracts.OrderView;
import com.cydavo.shop.contracts.PaymentView;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.ttshop.api2.CartApi;
import com.cydavo.ttshop.api2.OrderApi;
import com.cydavo.ttshop.api2.PayApi;
import com.cydavo.ttshop.api2.ShippingRequests;
import com.cydavo.ttshop.api2.UserRequests;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.ToastUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单明细页面辅助类.<br/>
 */
public class OrderDetailsPresenter extends ViewPresenter<OrderView> {
    /**
     * Optional progress indicator used only by payAndOpenBrowser; it may stay null, and onDestroy
     * sets it back to null.
     */
    private Refreshable progressDialog;
    private Context context;
    /**
     * Created and initialised with the context in the constructor, so it is ready before any
     * OceanPayment flow calls startPay or setCallback on it.
     */
    private OceanPayPresenter paymentHelper;

    public OrderDetailsPresenter(Context context, OrderView iOrderDetailsView) {
        super(iOrderDetailsView);
        this.context = context;
        paymentHelper = new OceanPayPresenter();
        paymentHelper.init(this.context);
    }


    public void setProgressDialog(Refreshable dialog) {
        progressDialog = dialog;
    }

    /**
     * Same as submitOrder with isDelivery false, so a successful order shows the pay result only
     * when the response carries a pay URL.
     */
    public void placeOrder(PayPlaceReqEntity entity, String tag, List<CartGoodsEntity> product) {
        submitOrder(entity, tag, false, product);
    }

    /**
     * 提交订单.
     */
    public void submitOrder(PayPlaceReqEntity entity, String tag, final boolean isDelivery, final List<CartGoodsEntity> product) {
        // Any request error is reported through showOrderError with the server's code and message,
        // and the cart is left as it was.
        PayApi.placePayResult(entity, new ResultListener<InfoBaseJsonForNew<PayDoPayRes>>() {
            @Override
            public void onError(int errorCode, int what, String message, InfoBaseJsonForNew<PayDoPayRes> response) {
                if (view != null) {
                    view.showOrderError(errorCode, message);
                }
            }

            @Override
            public void onSuccess(InfoBaseJsonForNew<PayDoPayRes> response) {
                // Cart removal runs before the response data is checked, so the goods leave the
                // cart even when the response has no data or no view is bound.
                if (!CollectionUtils.isEmpty(product)) {
                    removeCartGoods(product, tag);
                }
                PayDoPayRes res = response.getData();
                // The pay result is shown only when a pay URL is present. isDelivery picks the
                // warning with the order number over the pay result.
                if (res != null && view != null) {
                    if (isDelivery) {
                        view.showWarning(res.getOrderNumber());
                    } else if (!TextUtils.isEmpty(res.getPayUrl())) {
                        view.showPayResult(res);
                    }
                }
            }
        }, tag);
    }

    /**
     * 使用OceanPayment支付.
     */
    public void payWithOceanPay(PayPlaceReqEntity entity, String tag, final List<CartGoodsEntity> product) {
        // Unlike submitOrder, a successful place-pay response does not go to the view as a result.
        // It starts OceanPayment with the bound view as the callback.
        PayApi.placePay(entity, new ResultListener<InfoBaseJsonForNew<PayPlaceEntityRes>>() {
            @Override
            public void onError(int errorCode, int what, String message, InfoBaseJsonForNew<PayPlaceEntityRes> response) {
                if (view != null) {
                    view.showOrderError(errorCode, message);
                }
            }

            @Override
            public void onSuccess(InfoBaseJsonForNew<PayPlaceEntityRes> response) {
                if (!CollectionUtils.isEmpty(product)) {
                    removeCartGoods(product, tag);
                }

                // A null data object means no payment is started, although the cart goods have
                // already been removed above.
                PayPlaceEntityRes res = response.getData();
                if (res != null) {
                    initOceanPayment(res, (CommonView) view);
                }
            }
        }, tag);
    }

    /**
     * 支付并发送结果通知.
     */
    public void payAndNotify(PayDoPayReqEntity entity, String tag, final PaymentView callback) {
        // The callback is used without a null check. On error it is told the order number, an
        // empty string and the "paypal" type label instead of the server message.
        PayApi.doPay(entity, new ResultListener<InfoBaseJsonForNew<PayDoPayRes>>() {
            @Override
            public void onError(int errorCode, int what, String message, InfoBaseJsonForNew<PayDoPayRes> response) {
                callback.showMessageWithTitle(entity.getOrdernumber(), "", "paypal");
            }

            @Override
            public void onSuccess(InfoBaseJsonForNew<PayDoPayRes> response) {
                PayDoPayRes res = response.getData();
                if (res != null) {
                    callback.showPayResult(res);
                }
            }
        }, tag);
    }

    /**
     * 支付后的结果会在浏览器中显示.
     */
    public void payAndOpenBrowser(final PayDoPayReqEntity entity, String tag) {
        // onRefresh marks the start and onLoadMore the end of the request.
        if (progressDialog != null) {
            progressDialog.onRefresh();
        }
        PayApi.doPay(entity, new ResultListener<InfoBaseJsonForNew<PayDoPayRes>>() {
            @Override
            public void onError(int errorCode, int what, String message, InfoBaseJsonForNew<PayDoPayRes> response) {
                if (progressDialog != null) {
                    progressDialog.onLoadMore();
                }
                ToastUtil.show(R.string.failure);
            }

            @Override
            public void onSuccess(InfoBaseJsonForNew<PayDoPayRes> response) {
                // The data is read before the indicator is dismissed, but onLoadMore runs on every
                // success, even when the data is null and no browser opens.
                PayDoPayRes res = response.getData();
                if (progressDialog != null) {
                    progressDialog.onLoadMore();
                }
                if (res != null) {
                    if (response != null && response.getData() != null) {
                        String url = response.getData().getPayUrl();
                        String appsTotalPrice = response.getData().getGrandtotalprice();
                        // An empty or null grand total is parsed as "0". For example, "" gives
                        // 0.0, while "25.90" gives 25.9 for the payment page.
                        BrowseActivity.startForPayment(context, context.getResources().getString(R.string.payUrlTitle),
                                url, entity.getOrdernumber(), "key_pay_type",
                                Double.parseDouble(TextUtils.isEmpty(appsTotalPrice) ? "0" : appsTotalPrice));
                    }
                }


            }
        }, tag);
    }

    /**
     * 获取支付参数并发起OceanPayment支付.
     */
    public void payPlaceWithCallback(final PayDoPayReqEntity entity, String tag, final PaymentView callback) {
        // Same OceanPayment start as payWithOceanPay, but for an existing order and with the
        // caller's PaymentView as the callback. On error the callback gets the order number and
        // the "oceanpayment_credit" type label.
        PayApi.fetchPayPlace(entity, new ResultListener<InfoBaseJsonForNew<PayPlaceEntityRes>>() {
            @Override
            public void onError(int errorCode, int what, String message, InfoBaseJsonForNew<PayPlaceEntityRes> response) {
                callback.showMessageWithTitle(entity.getOrdernumber(), "", "oceanpayment_credit");
            }

            @Override
            public void onSuccess(InfoBaseJsonForNew<PayPlaceEntityRes> response) {
                PayPlaceEntityRes res = response.getData();
                if (res != null) {
                    initOceanPayment(res, callback);
                }
            }
        }, tag);
    }

    /**
     * 获取运费.
     */
    public void loadShippingPrice(GetShipPriceEntityReq entity, String tag) {
        // Request errors are ignored, so the view is never told of a failure. On success the whole
        // response goes to the view with an empty message.
        ShippingRequests.getShipPrice(entity, new ResultListener<ArrayBaseJson<ShippingEntity>>() {
            @Override
            public void onError(int errorCode, int what, String message, ArrayBaseJson<ShippingEntity> response) {
            }

            @Override
            public void onSuccess(ArrayBaseJson<ShippingEntity> response) {
                if (view != null) {
                    view.showShippingMethods(response, "");
                }
            }
        }, tag);
    }

    /**
     * 确认订单.
     */
    public void confirmOrder(ConfirmOrderReqEntity entity, String tag) {
        // A confirm error is reported through showShippingError. On success the whole response
        // goes to the view with the server's error message text.
        OrderApi.confirmOrder(entity, new ResultListener<InfoBaseJsonForNew<ConfirmOrderEntityRes>>() {
            @Override
            public void onError(int errorCode, int what, String message, InfoBaseJsonForNew<ConfirmOrderEntityRes> response) {
                if (view != null) {
                    view.showShippingError(errorCode, message);
                }
            }

            @Override
            public void onSuccess(InfoBaseJsonForNew<ConfirmOrderEntityRes> response) {
                if (view != null) {
                    view.showConfirmOrder(response, response.getErrMsg());
                }
            }
        }, tag);
    }

    /**
     * The reflected field map goes to startPay, and after that the callback is set. The callback
     * is set even when the map is empty.
     */
    public void initOceanPayment(PayPlaceEntityRes res, CommonView callback) {
        if (res != null) {
            Map<String, String> sParaTemp = toFieldMap(res);
            if (sParaTemp != null) {
                paymentHelper.startPay(sParaTemp);
                // Only the keys are logged, at error level, so the payment values themselves stay
                // out of the log.
                for (Map.Entry<String, String> entry : sParaTemp.entrySet()) {
                    Log.e("OrderDetailsPresenter", "accountToOceanPay: Key = " + entry.getKey());
                }
            }
            paymentHelper.setCallback(callback);
        }
    }

    /**
     * 将非空的字段名和值读入Map.
     */
    private Map<String, String> toFieldMap(PayPlaceEntityRes res) {

        // Reads only the fields declared on the response class itself, not inherited ones. Each
        // value is cast to String. If an IllegalAccessException occurs, the loop stops and the map
        // built so far is returned, so the result is never null.
        Map<String, String> map = new HashMap<String, String>();
        Field[] fields = res.getClass().getDeclaredFields();
        try {
            for (Field field : fields) {
                // Needed to read the response's private fields, which getDeclaredFields returns
                // too.
                field.setAccessible(true);
                String name = field.getName();
                String val = (String) field.get(res);
                // Null or empty values are left out. For example, a ship_state of "" gives no
                // ship_state key, so the map holds only fields that carry data.
                if (!TextUtils.isEmpty(val) && !TextUtils.isEmpty(name)) {
                    map.put(name, val);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 提交折扣码.
     */
    public void applyCoupon(UseCouponsCodeEntityReq entity, String tag) {
        // Coupon errors go to showDiscountError. On success the whole response goes to the view
        // with the server's message.
        CartApi.useCoupon(entity, new ResultListener<InfoBaseJsonForNew<UseDiscountEntityRes>>() {
            @Override
            public void onError(int errorCode, int what, String message, InfoBaseJsonForNew<UseDiscountEntityRes> response) {
                if (view != null) {
                    view.showDiscountError(errorCode, message);
                }
            }

            @Override
            public void onSuccess(InfoBaseJsonForNew<UseDiscountEntityRes> response) {
                if (view != null) {
                    view.showDiscountUsage(response, response.getErrMsg());
                }
            }
        }, tag);
    }

    /**
     * 查询可使用的积分.
     */
    public void queryUsePoints(QueryUsePointReqEntity entity, String tag) {
        // Points errors go to showPointsError. On success the whole response goes to the view with
        // the server's message.
        UserRequests.queryUsePoints(entity, new ResultListener<InfoBaseJsonForNew<QueryUsePoinyEntityRes>>() {
            @Override
            public void onError(int errorCode, int what, String message, InfoBaseJsonForNew<QueryUsePoinyEntityRes> response) {
                if (view != null) {
                    view.showPointsError(errorCode, message);
                }
            }

            @Override
            public void onSuccess(InfoBaseJsonForNew<QueryUsePoinyEntityRes> response) {
                if (view != null) {
                    view.showPointsUsage(response, response.getErrMsg());
                }
            }
        }, tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (paymentHelper != null) {
            // Clears the callback that initOceanPayment set on the helper, which still holds the
            // view passed to it.
            paymentHelper.clearCallback();
        }
        if (progressDialog != null) {
            progressDialog = null;
        }
    }

    /**
     * 删除购物车中的商品.
     */
    public void removeCartGoods(final List<CartGoodsEntity> goodsList, String tag) {
        DelCartReqEntity delCartReqEntity = new DelCartReqEntity();
        StringBuilder stringBuilder = new StringBuilder();
        // Builds a comma list of line ids with a trailing comma. For example, ids 12 and 15 give
        // "12,15,". An empty list gives "", but both callers pass only non-empty lists.
        for (CartGoodsEntity cartGoodsEntity : goodsList) {
            stringBuilder.append(cartGoodsEntity.getLid() + ",");
        }
        // The user object is used without a null check, and the request is keyed by the user's
        // cart id, not by email.
        UserEntity userEntity = DataControl.getInstance().getUser();
        delCartReqEntity.setItemid(stringBuilder.toString());
        delCartReqEntity.setUserid(userEntity.getCartId());
        // A server failure is ignored, which leaves both the server cart and the local cart
        // unchanged.
        CartApi.removeFromCart(delCartReqEntity, new ResultListener<InfoBaseJsonForNew<String>>() {
            @Override
            public void onError(int errorCode, int what, String message, InfoBaseJsonForNew<String> response) {

            }

            @Override
            public void onSuccess(InfoBaseJsonForNew<String> stringInfoBaseJsonForNew) {
                CartGoodsDao dbLocalCart = new CartGoodsDao();
                // The local copy is cleared only after the server confirms, and it is matched by
                // the current user's email.
                dbLocalCart.deleteForEmail(goodsList, CartUtils.getUserEmail());
                UserEntity userEntity = DataControl.getInstance().getUser();
                // The count is recomputed from the local store after the delete, not decremented.
                // It is cached before listeners are notified, so they read the new quantity.
                userEntity.setCartqty(new CartGoodsDao().countByEmail(CartUtils.getUserEmail()));
                userEntity.saveCacheValue(TTApplication.getInstance());
                DataControl.getInstance().getDataCollection().notifyCartChange();
            }
        }, tag);
    }

}
