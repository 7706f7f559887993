/*
 * Handles a download broadcast by comparing its download id with the one stored in the prefsName
 * preferences under downloadIdKey. On a match it opens the system installer for the downloaded
 * file, typed as an APK.
 */
package com.cydavo.online.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class TTOnlineDownLoadBroadcastReceiver extends BroadcastReceiver {
    public static String prefsName = "shared_tt_online";
    public static String downloadIdKey = "shared_download_id_tt_online";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives -1 and a missing stored id gives 0, so neither absence can produce
        // a match.
        long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);//得到下载的id

        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        long myDownloadID = sharedPrefs.getLong(downloadIdKey, 0L);
        // 如果下载结束抛出的downloadID 和本地生成的downloadID一样 那就执行跳转
        if (myDownloadID == downloadID) {
            try {
                // "download" is the value of Context.DOWNLOAD_SERVICE.
                DownloadManager downloadManager = (DownloadManager) context.getSystemService("download");// 调用系统DownloadManager
                Intent install = new Intent(Intent.ACTION_VIEW);//开始一个安装程序的窗口
                Uri downloadFileUri = downloadManager.getUriForDownloadedFile(downloadID);
                install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                // Needed because the activity is started from a receiver's context, which has no
                // task of its own.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
