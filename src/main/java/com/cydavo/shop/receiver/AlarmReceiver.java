/*
 * Handles a reminder alarm whose action is the app package name followed by a listing id. It loads
 * every stored RemindEntity through RemindDao and takes the first one whose listing id matches.
 * That reminder is deleted, so it fires once. Its flag picks the screen to open, and its shake and
 * ring settings pick the notification defaults. If the app's task is on top,
 * ReminderDialogActivity shows the message; otherwise NotificationUtils posts a notification.
 */
package com.cydavo.shop.receiver;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydavo.shop.base.entity.db.RemindEntity;
import com.cydavo.shop.db.RemindDao;
import com.cydavo.shop.pages.goods.act.FlashGoodsActivity;
import com.cydavo.shop.pages.goods.act.OrderDetailActivity;
import com.cydavo.shop.pages.goods.act.ReminderDialogActivity;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.utils.NotificationUtils;
import com.cydavo.shop.utils.TaskUtils;
import com.cydavo.ttutil.log.Logger;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        RemindDao db = new RemindDao();
        List<RemindEntity> list = db.listAll();
        // Does nothing when no reminders are stored or the action does not contain the package
        // name, so unrelated broadcasts are ignored.
        if (list != null && list.size() > 0
                && intent.getAction().contains(context.getPackageName())) {
            String listingId = "";
            try {
                // Removes every occurrence of the package name from the action and keeps the rest
                // as the listing id; an action of the package name plus "12345" gives "12345".
                listingId = intent.getAction().replaceAll(context.getPackageName(), "");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            RemindEntity entity = null;
            for (RemindEntity en : list) {
                if (listingId.equals(en.getListingId())) {
                    entity = en;
                    break;
                }
            }

            if (entity != null) {
                // The reminder is deleted before anything is shown, so a failure later in this
                // method does not leave it in storage.
                db.deleteById(entity.getId());
                // Bit set of Notification defaults; with both shake and ring on it is
                // DEFAULT_VIBRATE | DEFAULT_SOUND, 2 | 1 = 3. Only the notification path uses it.
                int notify = 0;
                if (entity.isShake()) {
                    notify |= Notification.DEFAULT_VIBRATE;
                }
                if (entity.isRing()) {
                    notify |= Notification.DEFAULT_SOUND;
                }

                // Flag 1 opens HomeTabActivity, 2 FlashGoodsActivity and 3 OrderDetailActivity;
                // any other value keeps this HomeTabActivity default.
                Class clz = HomeTabActivity.class;
                switch (entity.getFlag()) {
                    case 1: {
                        clz = HomeTabActivity.class;
                        break;
                    }
                    case 2: {
                        clz = FlashGoodsActivity.class;
                        break;
                    }
                    case 3: {
                        clz = OrderDetailActivity.class;
                        break;
                    }
                    default:
                        break;
                }
                int requestID = 0;
                if (TaskUtils.isAppForeground(context.getPackageName(), context)){
                    Logger.log("app正在前台运行中，准备dialog的通知");
                    Intent intent1 = new Intent(context, ReminderDialogActivity.class);
                    // Needed because the start comes from a receiver context, not from an
                    // activity.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("message", entity.getReminderMessage());
                    intent1.putExtra("flag", entity.getFlag());
                    // Order reminders (flag 3) also pass the listing id as "orderId", plus a
                    // boolean extra for the dialog.
                    if (entity.getFlag()== 3) {
                        intent1.putExtra("orderId", entity.getListingId());
                        intent1.putExtra("click_reminder_go_for_order_pay", true);
                        Logger.log("CLICK_REMINDER_GO_FOR_ORDER_PAY");
                    }
                    context.startActivity(intent1);
                } else {
                    Logger.log("app在后台");
                    if (clz != null) {
                        NotificationUtils.showNotification(entity.getReminderMessage(),
                                notify, context, clz, requestID, entity.getListingId(), entity.getFlag());
                    }
                }
            }
        }
    }

}
