/*
 * Stand-in for the Mob SMS SDK (cn.smssdk.SMSSDK), which is not served.
 * Plain: the SMS verification service can't be reached, so every request hands each registered
 * EventHandler an error event (result 0) whose data is a network error, on a worker thread.
 */
package cn.smssdk;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

    private static final int EVENT_GET_VERIFICATION_CODE = 2;
    private static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    private static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    private SMSSDK() {
    }

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        afterEvent(EVENT_GET_VERIFICATION_CODE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        afterEvent(EVENT_SUBMIT_VERIFICATION_CODE);
    }

    private static void afterEvent(final int event) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Throwable error = new IOException("SMS service not reachable");
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, RESULT_ERROR, error);
                }
            }
        }).start();
    }
}
