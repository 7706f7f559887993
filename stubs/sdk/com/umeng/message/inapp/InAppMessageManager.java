/*
 * Stand-in for the Umeng push SDK's in-app messages (com.umeng.message.inapp.InAppMessageManager),
 * which are not served. Plain: there are no card messages to show; it keeps the main screen that
 * UmengSplashMessageActivity opens.
 */
package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Context;

public class InAppMessageManager {

    private static InAppMessageManager instance;

    private String mainActivityPath;

    private InAppMessageManager() {
    }

    public static synchronized InAppMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new InAppMessageManager();
        }
        return instance;
    }

    public void setInAppMsgDebugMode(boolean debug) {
    }

    /**
     * Full class name of the screen the splash opens when it is done.
     */
    public void setMainActivityPath(String path) {
        mainActivityPath = path;
    }

    String getMainActivityPath() {
        return mainActivityPath;
    }

    /**
     * No card message is ever there to show, so nothing is shown and nothing is closed.
     */
    public void showCardMessage(Activity activity, String label, IUmengInAppMsgCloseCallback callback) {
    }
}
