/*
 * Stand-in for the OceanPay payment SDK (com.oceanpay.OceanPay), which is not served.
 * Billing can't be had here: every payment answers unpaid. The listener hears, on the main
 * thread, an error with a payment response of one entry whose payment_status is "0" (failed).
 */
package com.oceanpay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OceanPay {

    private static OceanPay instance;

    private OceanPay() {
    }

    public static synchronized OceanPay getInstance() {
        if (instance == null) {
            instance = new OceanPay();
        }
        return instance;
    }

    public void setRetryPayWhenFail(boolean retry) {
    }

    public void setAccount(String account) {
    }

    public void setTerminal(String terminal) {
    }

    public void setSecureCode(String secureCode) {
    }

    public void setTestMode(boolean testMode) {
    }

    public void startPayWithParams(Context context, Map<String, String> params, final OceanPayListener listener) {
        final Map<String, Object> errorInfo = new HashMap<>();
        errorInfo.put("order_number", params.get("order_number"));
        errorInfo.put("message", "unpaid: payment service not available");
        final Map<String, Object> resp = new HashMap<>();
        resp.put("order_number", params.get("order_number"));
        resp.put("payment_status", "0");
        resp.put("payment_details", "unpaid");
        final List<Map<String, Object>> respInfo = new ArrayList<>();
        respInfo.add(resp);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(respInfo, true, errorInfo);
            }
        });
    }

    public interface OceanPayListener {

        /**
         * respInfo is the payment response (null when there is none), error tells whether the
         * payment failed, errorInfo describes the failure.
         */
        void onResult(Object respInfo, boolean error, Map<String, Object> errorInfo);
    }
}
