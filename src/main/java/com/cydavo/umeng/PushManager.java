/*
 * Wraps the Umeng push SDK's PushAgent and InAppMessageManager in a process-wide singleton. init
 * must run first: it fetches both SDK objects, reports app start and starts device registration.
 * Most other methods dereference those fields. Registration runs on a new thread, and its success
 * callback stores the device token. getDeviceToken returns an empty string until that happens.
 */
package com.cydavo.umeng;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

public class PushManager {

    private PushAgent pushAgent;
    private InAppMessageManager inAppManager;
    /**
     * Volatile because the registration callback writes it while other threads may read it through
     * getDeviceToken.
     */
    private volatile String deviceToken ;

    private PushManager() {

    }

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call;
     * class initialization guarantees a single instance without locking.
     */
    private static class SingletonHolder {
        private static PushManager instance = new PushManager();
    }

    public static PushManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Calling init again replaces both SDK objects and starts another registration.
     */
    public void init(Context context) {
        pushAgent = PushAgent.getInstance(context);
        inAppManager = InAppMessageManager.getInstance(context);
        notifyAppStart();
        registerDevice();
    }

    public void notifyAppStart() {
        pushAgent.onAppStart();
    }

    public void setDebugMode(boolean isDebug) {
        pushAgent.setDebugMode(isDebug);
    }

    /**
     * 在后台线程注册友盟推送，成功时保存 device token
     */
    public void registerDevice() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The SDK reports the result only through this callback; failures are dropped, and
                // any earlier token stays in place.
                pushAgent.register(new IUmengRegisterCallback() {

                    @Override
                    public void onSuccess(String deviceToken) {
                        //注册成功会返回device token
                        PushManager.this.deviceToken = deviceToken;
                        Log.e("UMengPush", "onSuccess: deviceToken = " + deviceToken);
                    }

                    @Override
                    public void onFailure(String s, String s1) {

                    }
                });
            }
        }).start();
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
        pushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    public void setMessageHandler(UmengMessageHandler umengMessageHandler) {
        pushAgent.setMessageHandler(umengMessageHandler);
    }

    public void disablePush() {
        // The outcome callbacks of both disable and enable are empty, so the caller gets no signal
        // of success or failure.
        pushAgent.disable(new IUmengCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    public void enablePush() {
        pushAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    public void showCardMessage(Activity activity, String msgId, IUmengInAppMsgCloseCallback callback) {
        inAppManager.showCardMessage(activity, msgId, callback);
    }

    public String getDeviceToken() {
        // A null token and an empty token both come back as "", so callers need not check for
        // null.
        return TextUtils.isEmpty(deviceToken) ? "" : deviceToken;
    }

}
