/*
 * Follows an order-payment reminder from scheduling to delivery. CheckoutJobTest's helpers produce
 * a failed card payment, which leaves a reminder row in RemindDao and an alarm in AlarmManager.
 * The tests fire alarms through Robolectric's shadow alarm manager. Whether AlarmReceiver shows a
 * dialog or posts a notification depends on the top task that inFront installs, so inFront must
 * run before an alarm fires. The save and fire helpers create reminders directly, keyed by package
 * name plus id, for the background and cancellation cases.
 */
package com.cydavo.shop.receiver;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cydavo.shop.R;
import com.cydavo.shop.base.entity.db.RemindEntity;
import com.cydavo.shop.db.RemindDao;
import com.cydavo.shop.pages.CheckoutJobTest;
import com.cydavo.shop.pages.ConfirmOrderActivity;
import com.cydavo.shop.pages.goods.act.FlashGoodsActivity;
import com.cydavo.shop.pages.goods.act.OrderDetailActivity;
import com.cydavo.shop.pages.goods.act.PayFailActivity;
import com.cydavo.shop.pages.goods.act.ReminderDialogActivity;
import com.cydavo.shop.utils.RemindStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static com.cydavo.shop.pages.CheckoutJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reminders: an unpaid order schedules an alarm for 30 minutes later; when it fires with the
 * app in front, AlarmReceiver deletes the reminder and shows ReminderDialogActivity, whose go
 * button opens the order.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobTest {

    @Test
    public void unpaidOrderAlarmFiresTheReminderDialogWhichOpensTheOrder() {
        Application app = RuntimeEnvironment.getApplication();
        ConfirmOrderActivity confirm = CheckoutJobTest.openConfirmOrder(app);
        // The time is taken before paying, so the measured delay is never shorter than the real
        // one.
        long before = System.currentTimeMillis();
        Intent fail = CheckoutJobTest.pay(app, confirm, R.id.rl_card);
        assertEquals(PayFailActivity.class.getName(), fail.getComponent().getClassName());
        String number = fail.getStringExtra("order");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        long in30 = alarm.getTriggerAtMs() - before;
        // The trigger time minus the start time must fall between 1800000 and 1860000 ms. For
        // example, scheduling 2 s after before gives 1802000, which passes; the range allows up to
        // a minute of checkout time.
        assertTrue("due in " + in30, in30 >= 30 * 60 * 1000 && in30 < 31 * 60 * 1000);
        assertTrue(new RemindDao().exists(number));

        inFront(app, true);
        alarms.fireAlarm(alarm);
        shadowOf(getMainLooper()).idle();
        // The row is gone after the first firing, so the same reminder cannot show twice.
        assertFalse("fires once", new RemindDao().exists(number));
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(ReminderDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The dialog is built from the started intent, so it reads the same extras the receiver
        // put there.
        ReminderDialogActivity shown = Robolectric.buildActivity(ReminderDialogActivity.class, dialog).setup().get();
        assertEquals(app.getString(R.string.order_reminder), text(shown, R.id.tv_message));
        shown.findViewById(R.id.btn_go).performClick();
        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(number, order.getStringExtra("orderId"));
        // The go button both opens the order and closes the dialog.
        assertTrue(shown.isFinishing());
    }

    /**
     * In the background a notification stands in for the dialog and opens the screen the flag
     * names; a cancelled reminder or one under another key shows nothing.
     */
    @Test
    public void backgroundNotificationRoutesByFlagAndCancelledOrUnknownRemindersShowNothing() {
        Application app = RuntimeEnvironment.getApplication();
        inFront(app, false);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each case is the id, the flag and the screen expected. Flag 3 opens OrderDetailActivity
        // and sets the notification-jump extra to true; flag 2 opens FlashGoodsActivity with that
        // extra false. Both carry the id as orderId.
        String[][] cases = {{"ORDER-7", "3", OrderDetailActivity.class.getName()},
                {"L1001-1", "2", FlashGoodsActivity.class.getName()}};
        for (String[] c : cases) {
            fire(app, c[0], Integer.parseInt(c[1]));
            Notification n = shadowOf(notifications).getNotification(0);
            assertEquals("message " + c[0], shadowOf(n).getContentText().toString());
            Intent opens = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(c[2], opens.getComponent().getClassName());
            assertEquals(c[0], opens.getStringExtra("orderId"));
            assertEquals(c[1].equals("3"), opens.getBooleanExtra("click_notification_jump_to_order_detail", false));
            // Clearing notifications between cases keeps id 0 from showing the previous case's
            // text.
            notifications.cancelAll();
        }

        // cancelled: the alarm is gone; a stray broadcast for an unknown id changes nothing
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        save(app, "L2002-1", 2);
        // Removing under the same key cancels the alarm but leaves the database row, as the exists
        // check below shows.
        RemindStore.removeRemind(app, app.getPackageName() + "L2002-1");
        assertNull(alarms.peekNextScheduledAlarm());
        // One broadcast names an unknown id under the app's prefix and the other a known id under
        // another prefix; neither may delete, notify or start anything.
        new AlarmReceiver().onReceive(app, new Intent(app.getPackageName() + "L9999-9"));
        new AlarmReceiver().onReceive(app, new Intent("other.app" + "L2002-1"));
        assertTrue(new RemindDao().exists("L2002-1"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Saves a reminder row due one minute from now with the text "message " plus the id, asserting
     * that the save succeeds. It then schedules the reminder through RemindStore under the
     * package-name-plus-id key that AlarmReceiver matches.
     */
    private static void save(Application app, String id, int flag) {
        RemindEntity entity = new RemindEntity();
        entity.setListingId(id);
        entity.setFlag(flag);
        entity.setReminderMessage("message " + id);
        entity.setRemindTime(System.currentTimeMillis() + 60000);
        assertTrue(new RemindDao().save(entity));
        RemindStore.saveRemind(app, app.getPackageName() + id, entity);
    }

    /**
     * Saves a reminder, fires the next scheduled alarm, and idles the looper. It relies on no
     * earlier alarm still being pending, then asserts that the receiver deleted the row.
     */
    private static void fire(Application app, String id, int flag) {
        save(app, id, flag);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(getMainLooper()).idle();
        assertFalse(new RemindDao().exists(id));
    }

    /**
     * Installs a single running task whose top activity is in this app's package when front is
     * true, or in a launcher package otherwise.
     */
    private static void inFront(Application app, boolean front) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(front ? app.getPackageName() : "com.android.launcher", "Top");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }
}
