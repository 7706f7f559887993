/*
 * Stand-in for the Umeng push SDK (com.umeng.message.PushAgent), which is not served.
 * Plain: the push service can't be had, so registration reports a failure, no message ever
 * arrives by itself, and switching push on or off succeeds locally. The handlers the app sets are
 * kept and given back, as the SDK's getters do, so a message can be handed to them.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private UmengMessageHandler messageHandler;

    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void setDebugMode(boolean debug) {
    }

    /**
     * There is no push service to register with: the callback hears a failure and no token.
     */
    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "push service not available");
    }

    public void enable(IUmengCallback callback) {
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        callback.onSuccess();
    }

    /**
     * No message arrives by itself; the handler is kept for getMessageHandler.
     */
    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    /**
     * No notification is shown by the SDK; the handler is kept for getNotificationClickHandler.
     */
    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }
}
