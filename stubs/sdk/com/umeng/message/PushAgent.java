/*
 * Stand-in for the Umeng push SDK (com.umeng.message.PushAgent), which is not served.
 * Plain: the push service can't be had, so registration reports a failure, no message ever
 * arrives, and switching push on or off succeeds locally.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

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
     * No message arrives, so the handler is never called.
     */
    public void setMessageHandler(UmengMessageHandler handler) {
    }

    /**
     * No notification is shown, so the handler is never called.
     */
    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }
}
