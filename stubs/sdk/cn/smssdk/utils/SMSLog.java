/*
 * Stand-in for the Mob SMS SDK (cn.smssdk.utils.SMSLog), which is not served. Plain: warnings go
 * to the Android log.
 */
package cn.smssdk.utils;

import android.util.Log;

public class SMSLog {

    private static final SMSLog INSTANCE = new SMSLog();

    private SMSLog() {
    }

    public static SMSLog getInstance() {
        return INSTANCE;
    }

    public void w(Throwable t) {
        Log.w("SMSSDK", t);
    }
}
