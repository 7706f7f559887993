/*
 * Wraps the SMS verification SDK: init starts the SDK and registers one event handler that turns
 * SDK results into integer codes for a single SmsListener. Callers request a code and then submit
 * the one the user typed, and both results arrive later through afterEvent. Listener codes: 1 is a
 * send success with data false, 6 is a send success with data true, 2 is a code accepted, 3 is a
 * send failure, 4 is a submit failure, and 5 is a failure carrying a server detail text. init must
 * run before the other methods so the handler is registered, and unregister removes it.
 */
package com.cydavo.shop.account;

import android.content.Context;
import android.text.TextUtils;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.UserInterruptException;
import cn.smssdk.utils.SMSLog;

import com.mob.MobSDK;
import com.mob.tools.utils.ResHelper;
import com.cydavo.ttutil.log.Logger;

import org.json.JSONObject;

/**
 * Singleton created lazily through the Holder class, whose class initialisation the JVM runs only
 * once.
 */
public class SmsVerifier {
    private EventHandler eventHandler;

    private SmsVerifier() {
    }

    public static SmsVerifier getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static SmsVerifier INSTANCE = new SmsVerifier();
    }

    public void init(final Context context) {
        // Initialises the SDK with the app key and secret before the handler is built and
        // registered.
        MobSDK.init(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // event 2: verification code sent, event 3: verification code submitted
                String s = "";
                // A result of -1 is treated as success, and any other value takes the error path;
                // for example, event 3 with result -1 sends code 2 with an empty string.
                if (result == -1) {
                    switch (event) {
                        case 3:
                            Logger.log("\u6548\u9a8c\u6210\u529f\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
                            if (smsListener != null) {
                                smsListener.onSmsEvent(s, 2);
                            }
                            break;
                        case 2:
                            // On a send success the SDK's data is unboxed as a boolean, and it
                            // picks code 6 for true or code 1 for false.
                            boolean m = (boolean) data;
                            if (m) {
                                Logger.log("通过智能验证");
                                if (smsListener != null) {
                                    smsListener.onSmsEvent(s, 6);
                                }
                            } else {
                                Logger.log("依然短信验证");
                                Logger.log("短信发送成功................................");
                                if (smsListener != null) {
                                    smsListener.onSmsEvent(s, 1);
                                }
                            }
                            break;
                    }
                } else {
                    // A send interrupted by the user ends silently, with no listener call.
                    if (event == 2) {
                        if (data != null && (data instanceof UserInterruptException)) {
                            return;
                        }
                    }
                    // The failure is reported first with an empty message (3 for send, 4 for
                    // submit); the steps below may report it again with text.
                    if (smsListener != null) {
                        if (event == 2) {
                            smsListener.onSmsEvent(s, 3);
                        } else if (event == 3) {
                            smsListener.onSmsEvent(s, 4);
                        }
                    }
                    // Tries to parse the error's message as JSON, and a non-empty detail field is
                    // sent as code 5, which ends handling; any cast or parse exception is logged
                    // and leaves status at 0.
                    int status = 0;
                    try {
                        Object domain = ((Throwable) data).getMessage();
                        JSONObject object = new JSONObject(domain.toString());
                        String des = object.optString("detail");
                        status = object.optInt("status");
                        if (!TextUtils.isEmpty(des)) {
                            s = des;
                            if (smsListener != null) {
                                smsListener.onSmsEvent(s, 5);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        SMSLog.getInstance().w(e);
                    }
                    int resId;
                    // A status of 400 or more looks up a resource named after it, for example 404
                    // gives smssdk_error_desc_404; otherwise the generic network-error resource is
                    // used.
                    if (status >= 400) {
                        resId = ResHelper.getStringRes(context, "smssdk_error_desc_" + status);
                        s = "" + resId;
                    } else {
                        resId = ResHelper.getStringRes(context, "smssdk_network_error");
                        s = "" + resId;
                    }
                    // resId 0 means no resource was found, so nothing more is sent; otherwise the
                    // localised text goes out again as code 3 or 4.
                    if (resId > 0 && smsListener != null) {
                        s = context.getString(resId);
                        if (event == 2) {
                            smsListener.onSmsEvent(s, 3);
                        } else if (event == 3) {
                            smsListener.onSmsEvent(s, 4);
                        }
                    }
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    public void requestVerificationCode(String countryCode, String phone) {
        SMSSDK.getVerificationCode(countryCode, phone);
    }

    public void submitVerificationCode(String countryCode, String phone, String code) {
        SMSSDK.submitVerificationCode(countryCode, phone, code);
    }

    /**
     * Does nothing if init never ran.
     */
    public void unregister() {
        if (eventHandler != null) {
            SMSSDK.unregisterEventHandler(eventHandler);
        }
    }

    /**
     * Holds one listener, replaced by each setSmsListener call; null stops all callbacks.
     */
    private SmsListener smsListener;

    public void setSmsListener(SmsListener listener) {
        this.smsListener = listener;
    }

    public interface SmsListener {
        void onSmsEvent(String result, int event);
    }
}
