/*
 * Starts a PayPal express checkout. It builds a place-order request for the given items and
 * storage with the paypal-ec payment id, the user's email and the device IP, and sends it under
 * the view's progress tag. On success with a pay URL, the view receives the URL and the order
 * number; on error it gets showProgress. Nothing is sent when no view is bound.
 */
package com.cydavo.shop.order.presenter;

import android.text.TextUtils;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.requestnew.PayPlaceReqEntity;
import com.cydavo.shop.base.entity.requestnew.ProductReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.PayDoPayRes;
import com.cydavo.shop.contracts.ProgressView;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.ttshop.api2.PayApi;
import com.cydavo.ttshop.datacontrol.DataControl;

import java.util.List;

/**
 * 描述：PayPal快速支付
 */
public class PaypalPresenter extends ViewPresenter<ProgressView> {

    private static final String TAG = PaypalPresenter.class.getSimpleName();

    public PaypalPresenter(ProgressView iFastPayment, BaseActivity activity) {
        super(iFastPayment,activity);
    }

    /**
     * A success response without data, or with an empty pay URL, produces no view call.
     */
    public void payWithPaypal(List<ProductReqEntity> itemPlacesBeanList, int storageid) {
        if (view != null) {
            PayPlaceReqEntity entity = new PayPlaceReqEntity();
            entity.setEmail(getUserEmail());
            entity.setItemPlaces(itemPlacesBeanList);
            entity.setStorageid(storageid);
            entity.setPaymentId("paypal-ec");
            entity.setIp(UrlUtils.getLocalIpAddress());
            PayApi.placePayResult(entity, new ResultListener<InfoBaseJsonForNew<PayDoPayRes>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew<PayDoPayRes> info) {
                    if (view != null) {
                        if (info.getData() != null && !TextUtils.isEmpty(info.getData().getPayUrl())) {
                            String paypalUrl = info.getData().getPayUrl();
                            String paypalOrderNumber = info.getData().getOrderNumber();
                            view.showProgressMessage(paypalUrl, paypalOrderNumber);
                        }
                    }
                }

                @Override
                public void onError(int tag, int code, String errorMsg, InfoBaseJsonForNew<PayDoPayRes> info) {
                    if (view != null) {
                        // The error code and message are not passed on; the view only gets
                        // showProgress.
                        view.showProgress();
                    }
                }
            }, view.getProgressTag());
        }
    }

    /**
     * 获取用户邮箱
     */
    private String getUserEmail() {
        // Falls back to an empty string when there is no user or the email is empty, so the
        // request always carries a non-null email.
        UserEntity ue = DataControl.getInstance().getUser();
        String email;
        if (ue != null && !TextUtils.isEmpty(ue.getEmail())) {
            email = ue.getEmail();
        } else {
            email = "";
        }
        return email;
    }
}
