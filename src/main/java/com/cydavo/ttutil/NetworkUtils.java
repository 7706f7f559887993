/*
 * Tells whether a connected network exists. A null context, a missing ConnectivityManager or no
 * active network all count as offline.
 */
package com.cydavo.ttutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetworkUtils {

    /**
     * 当前有可用(已连接)的网络时为 true
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // isConnected excludes an active network that is still connecting.
        return info != null && info.isConnected();
    }
}
