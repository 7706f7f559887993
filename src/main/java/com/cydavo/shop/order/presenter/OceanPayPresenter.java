/*
 * Wraps the OceanPay SDK for a card payment. init stores the SDK singleton and a weak context,
 * setCallback attaches the CommonView, and startPay configures the account and launches the
 * payment. init must run before startPay, because startPay uses the SDK and context that init
 * stores. The result arrives in a static listener that holds the presenter weakly. The listener
 * maps it to showMessage, showMessageWithTitle or showError, tagged with the order number kept
 * from startPay.
 */
package com.cydavo.shop.order.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oceanpay.OceanPay;
import com.cydavo.shop.contracts.CommonView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class OceanPayPresenter {

    private OceanPay oceanPay;
    private WeakReference<Context> contextRef;
    private String orderNumber;

    private CommonView callback;

    /**
     * Created together with the presenter, so one listener instance serves every startPay call.
     */
    OceanPay.OceanPayListener listener = new PayResultListener(this);

    /**
     * Static, and holds the presenter through a weak reference, so a pending SDK callback does not
     * keep the presenter and its callback alive.
     */
    private static class PayResultListener implements OceanPay.OceanPayListener {
        private WeakReference<OceanPayPresenter> presenterRef;


        public PayResultListener(OceanPayPresenter presenter) {
            this.presenterRef = new WeakReference<OceanPayPresenter>(presenter);
        }

        @Override
        public void onResult(Object oceanPayRespInfo, boolean error, Map<String, Object> errorInfo) {
            OceanPayPresenter presenter = presenterRef.get();

            if (presenter != null) {
                StringBuilder builder = new StringBuilder();
                // If the first result entry has a payment_status of "-1", it is reported through
                // showMessage with code "-1" and nothing is logged. This branch is checked before
                // the error flag.
                if (oceanPayRespInfo != null && ((List) oceanPayRespInfo).get(0) != null
                        && ((String) ((Map) ((List) oceanPayRespInfo).get(0)).get("payment_status")).equals("-1")) {
                    if (presenter.callback != null) {
                        presenter.callback.showMessage(presenter.orderNumber, "-1");
                    }
                } else {
                    // On error with response data, the payment_details text of the first entry is
                    // shown as a titled message. With no data, only showError is called with the
                    // order number.
                    if (error) {
                        builder.append("status:pay failure\n");
                        if (oceanPayRespInfo != null) {
                            builder.append(oceanPayRespInfo.toString());
                            if (presenter.callback != null) {
                                String paymentDetails = (String) ((Map) ((List) oceanPayRespInfo).get(0)).get("payment_details");
                                presenter.callback.showMessageWithTitle(presenter.orderNumber, paymentDetails, "oceanpayment_credit");
                                builder.append("\n" + paymentDetails);

                            }
                        } else if (presenter.callback != null) {
                            presenter.callback.showError(presenter.orderNumber);
                        }

                        builder.append("[\n");
                        builder.append(errorInfo.toString());
                    } else {
                        // Success is reported only when an order number was captured. The empty
                        // second argument tells it apart from the "-1" case.
                        builder.append("status:pay success\n");
                        builder.append(oceanPayRespInfo.toString());
                        if (presenter.callback != null && !TextUtils.isEmpty(presenter.orderNumber)) {
                            presenter.callback.showMessage(presenter.orderNumber, "");
                        }
                    }
                    builder.append("\n---------------------------------------------------------------------------\n");
                    Log.e("OceanPayPresenter", "onResult: builder = " + builder);
                }

            }
        }
    }

    public void init(Context context) {

        oceanPay = OceanPay.getInstance();
        contextRef = new WeakReference<Context>(context);
    }

    public void setCallback(CommonView callback) {
        this.callback = callback;
    }

    /**
     * Changes the caller's map: productName is copied from productSku and customer_id is set
     * before the map is passed to the SDK.
     */
    public void startPay(Map<String, String> reqInfo) {
        oceanPay.setRetryPayWhenFail(false);
        oceanPay.setAccount("YOUR_OCEANPAY_ACCOUNT");
        oceanPay.setTerminal("YOUR_OCEANPAY_TERMINAL");
        oceanPay.setSecureCode("YOUR_OCEANPAY_SECURE_CODE");
        oceanPay.setTestMode(false);
        // Kept so the listener can tag its callbacks. A map without order_number leaves this null,
        // which suppresses the success message.
        orderNumber = reqInfo.get("order_number");
        reqInfo.put("productName", reqInfo.get("productSku"));
        reqInfo.put("customer_id", "12345678901234567890");
        Log.v("[reqInfo]", reqInfo.keySet().toString());
        oceanPay.startPayWithParams(contextRef.get(), reqInfo, listener);
    }

    /**
     * Later results are still processed by the listener but reach no view.
     */
    public void clearCallback() {
        callback = null;
    }
}
