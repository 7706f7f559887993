/*
 * Package helpers for the update flow. buildParams collects the app's meta-data and version into
 * request parameters, getVersionCode supplies the installed version compared against forced-update
 * thresholds, and downloadApk fetches a new build. downloadApk tries the store page first and only
 * falls back to DownloadManager when that fails, saving the download id in the preferences that
 * TTOnlineDownLoadBroadcastReceiver names.
 */
package com.cydavo.online;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import com.cydavo.online.receiver.TTOnlineDownLoadBroadcastReceiver;
import com.cydavo.shop.R;

import java.util.HashMap;
import java.util.Map;

public class UpdateUtils {

    /**
     * 构建公共参数
     */
    static Map<String,String> buildParams(Context context, String lang) {
        // A null context, or a package lookup that fails, yields an empty map, so callers still
        // get a non-null map but without appName or code.
        Map<String,String> params = null;
        if (context == null) {
            params=new HashMap<>();
        }else{
            params=new HashMap<>();
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);

                String appName = info.metaData.getString("APP_NAME");
                String channelName = info.metaData.getString("UMENG_CHANNEL");
                params.put("appName",appName);
                params.put("lang",lang);
                // Sent as a decimal string, e.g. version 42 becomes "42".
                params.put("code",getVersionCode(context)+"");
                params.put("channelName",channelName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * 获取版本号
     */
    static int getVersionCode(Context context) {
        // Integer.MAX_VALUE for a null context keeps currentVersion <= forceUpdate false for every
        // threshold below that value.
        if(context==null){
            return Integer.MAX_VALUE;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A failed package lookup returns 0, which any positive forced threshold then matches.
        return 0;
    }
    /**
     * Google Play 可用时跳转商店，否则用 DownloadManager 下载 apk
     */
    static void downloadApk(final Context context, String downloadUrl ,String fileName) {
        // Context, URL and file name must all be non-empty; otherwise only an error is logged.
        if (context != null && !TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(fileName)) {
            boolean isGo2Google = openGooglePlay(context);
            if (!isGo2Google) {//不是跳转到google play market
                DownloadManager dManager = (DownloadManager) context
                        .getSystemService(Context.DOWNLOAD_SERVICE);
                // Any exception from building or enqueueing the request is printed and stops the
                // remaining steps, such as saving the id and showing the toast.
                try {
                    Uri downUri = Uri.parse(downloadUrl);
                    DownloadManager.Request dRequest = new DownloadManager.Request(downUri);
                    dRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    dRequest.setMimeType("application/vnd.android.package-archive");
                    //设置下载路径
                    dRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    dRequest.allowScanningByMediaScanner();
                    dRequest.setVisibleInDownloadsUi(true);

                    // The id is stored under the preferences name and key that
                    // TTOnlineDownLoadBroadcastReceiver declares, overwriting any earlier id.
                    long refernece = dManager.enqueue(dRequest);
                    //保存downloadId
                    SharedPreferences sPreferences = context.getSharedPreferences(TTOnlineDownLoadBroadcastReceiver.prefsName, Context.MODE_PRIVATE);
                    sPreferences.edit().putLong(TTOnlineDownLoadBroadcastReceiver.downloadIdKey, refernece).apply();
                    Toast.makeText(context, context.getString(R.string.umeng_common_start_download_notification),Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            UpdateAgent.logError("context,url,apkName可能为空");
        }
    }

    /**
     * 如果google play 可用，跳转到google play
     */
    private static boolean openGooglePlay(Context context) {
        if (context == null) {
            return false;
        }
        // play services 可用状态
        int googlePlayStoreInstalled = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context);
        // 0 is ConnectionResult.SUCCESS; Play services being available is taken as the signal that
        // the store page can open.
        if (googlePlayStoreInstalled == 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                // If no activity can handle the market URI, returning false makes downloadApk use
                // DownloadManager instead.
                return false;
            }
            return true;
        }
        return false;
    }
}
