/*
 * Stand-in for the Umeng push SDK (com.umeng.message.UmengNotificationClickHandler), which is
 * not served. Plain: launchApp starts the app's launcher screen; the stand-in's messages name no
 * screen, so openActivity opens nothing more.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void openActivity(Context context, UMessage msg) {
    }
}
