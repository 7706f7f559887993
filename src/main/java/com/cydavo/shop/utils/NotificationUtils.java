/*
 * Posts Android notifications. showNotification posts an order notification under requestId;
 * tapping it opens the given activity class with the order id. The same number is the
 * PendingIntent request code, so a later call with the same id replaces both the notification and,
 * through FLAG_UPDATE_CURRENT, its extras. showBannerNotification posts a big-picture push
 * notification under the fixed id 100, so each new banner replaces the last. Tapping a banner
 * sends a broadcast to PushReceiver with the banner parcelled under "push".
 */
package com.cydavo.shop.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.cydavo.shop.R;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;
import com.cydavo.shop.receiver.PushReceiver;
import com.cydavo.ttutil.log.Logger;

public class NotificationUtils {
    /**
     * defaults goes straight to setDefaults as Notification.DEFAULT_* flags. fromPage 3 adds the
     * order-detail jump flag to the tap intent.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void showNotification(String notifyStr, int defaults, Context mContext, Class pusher_detail_class, int requestId, String orderid, int fromPage) {
        Logger.trace();
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);// 消息管理类实例
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setContentTitle(mContext.getResources().getString(R.string
                .app_name_cydavo))
                .setColor(Color.parseColor("#6d9eee"))
                .setContentText(notifyStr)
                .setContentIntent(buildOrderPendingIntent(mContext, pusher_detail_class, PendingIntent.FLAG_UPDATE_CURRENT, requestId, orderid, fromPage)) //设置PendingIntent
                .setTicker(notifyStr)
                .setWhen(System.currentTimeMillis()) // 设置来通知时的时间
                .setPriority(Notification.PRIORITY_DEFAULT) // 设置该通知优先级
                .setAutoCancel(true)// 设置这个标志当用户单击面板就可以让通知将自动取消
                .setOngoing(false)// ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                .setDefaults(defaults) // 向通知添加声音、闪灯和振动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性
                .setSmallIcon(R.mipmap.ic_notify);
        if (Build.VERSION.SDK_INT > 23) {
            builder.setSmallIcon(R.mipmap.ic_notify);
        }
        Notification notity = builder.build();
        // Posting with an id already shown replaces that notification instead of adding one.
        notificationManager.notify(requestId, notity);
    }

    private static PendingIntent buildOrderPendingIntent(Context context, Class clz, int flags, int requestID, String orderid, int fromPage) {
        Logger.trace();

        Intent tempIntent = new Intent(context, clz);

        Intent intent = tempIntent;
        // CLEAR_TOP clears any activities above an existing instance of the target in its task.
        // NEW_TASK lets the activity start from outside an activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Only fromPage 3 adds the jump flag, but the order id extra is always added, even when
        // null.
        if (fromPage == 3) {
            intent.putExtra("click_notification_jump_to_order_detail", true);
            Logger.log("CLICK_NOTIFICATION_JUMP_TO_ORDER_DETAIL");
        }

        intent.putExtra("orderId", orderid);
        Logger.log(orderid);

        // Different request codes keep separate PendingIntents. With the same code and an equal
        // intent, FLAG_UPDATE_CURRENT overwrites the extras of the existing one.
        PendingIntent pendingintent = PendingIntent.getActivity(context, requestID, intent, flags);
        return pendingintent;
    }


    /* PUSH */
    public static void showBannerNotification(Context context, final BannerEntityRes bannerEntity, Bitmap bigPicture) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        PendingIntent pendingIntent = buildPushPendingIntent(context, bannerEntity);
        style.setBigContentTitle(bannerEntity.getTitle());
        style.setSummaryText(bannerEntity.getMessage());
        style.bigPicture(bigPicture);
        // The banner bitmap also serves as the large icon in the expanded view.
        style.bigLargeIcon(bigPicture);
        Notification no = builder.setContentIntent(pendingIntent)
                //设置通知标题
                .setContentTitle(bannerEntity.getTitle())
                //设置通知内容
                .setContentText(bannerEntity.getMessage())
                //设置小图标
                .setSmallIcon(R.mipmap.ic_notify)
                //设置显示方式
                .setDefaults(Notification.DEFAULT_ALL)
                .setStyle(style).setAutoCancel(true).build();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id means only the latest banner stays in the shade.
        notificationManager.notify(100, no);
    }


    public static PendingIntent buildPushPendingIntent(Context context, final BannerEntityRes bannerEntity) {
        Intent intent = new Intent(context, PushReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("push", bannerEntity);
        intent.putExtras(bundle);
        intent.setAction("com.cydavo.shop.push");
        // The request code comes from uptime, so calls made at different times get separate
        // PendingIntents and do not overwrite each other's banner extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }


}
