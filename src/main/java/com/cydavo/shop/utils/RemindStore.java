package com.cydavo.shop.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cydavo.shop.base.entity.db.RemindEntity;
import com.cydavo.shop.receiver.AlarmReceiver;

/**
 * Schedules stored reminders with the AlarmManager. Each alarm is a broadcast to AlarmReceiver
 * whose action is the key (package name plus listing id, or order id); AlarmReceiver finds the
 * reminder in RemindDao by the id after the package name.
 */
public class RemindStore {

    /**
     * Sets an alarm for the reminder at its remind time, replacing one with the same key.
     */
    public static void saveRemind(Context context, String key, RemindEntity entity) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        alarmManager.set(AlarmManager.RTC_WAKEUP, entity.getRemindTime(), buildIntent(context, key));
    }

    /**
     * Cancels the alarm set under the key.
     */
    public static void removeRemind(Context context, String key) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = buildIntent(context, key);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        pendingIntent.cancel();
    }

    private static PendingIntent buildIntent(Context context, String key) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(key);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
