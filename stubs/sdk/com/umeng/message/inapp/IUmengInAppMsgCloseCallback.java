/*
 * Stand-in for the Umeng push SDK's in-app messages (com.umeng.message.inapp), which are not
 * served. Plain. The method keeps the name the app's callers override.
 */
package com.umeng.message.inapp;

public interface IUmengInAppMsgCloseCallback {

    void onColse();
}
