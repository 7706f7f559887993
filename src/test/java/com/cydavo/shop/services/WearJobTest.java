/*
 * Feeds wearable messages straight into ConnectWearService's onMessageReceived and reads the
 * activities it starts. It also checks that the home screen starts SendPhoneDataToWearService. The
 * message helper builds each MessageEvent from a path, which picks the action, and UTF-8 JSON
 * naming the goods, or null data. Wish messages depend on login state, so the tests log out or log
 * in through CartJobTest before sending them, and the local shop server answers the wish requests.
 */
package com.cydavo.shop.services;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.pages.goods.act.WishListActivity;
import com.cydavo.shop.pages.home.CartJobTest;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.google.android.gms.wearable.MessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wear: home starts SendPhoneDataToWearService, which connects to the wearable API (the
 * stand-in has no device, so nothing is put); ConnectWearService handles the watch's wish, detail
 * and buy messages.
 */
@RunWith(RobolectricTestRunner.class)
public class WearJobTest {

    @Test
    public void watchWishAsksToLogInThenSavesAndOpensTheWishList() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        // the service that answers a watch's message as the wearable layer hands it on
        Intent fromWatch = new Intent("com.google.android.gms.wearable.MESSAGE_RECEIVED", Uri.parse("wear://watch/start-wish-activity"));
        // Resolving the action with that data shows the manifest registers ConnectWearService as
        // the listener for it.
        ResolveInfo listener = app.getPackageManager().resolveService(fromWatch, 0);
        assertEquals(ConnectWearService.class.getName(), listener.serviceInfo.name);
        ConnectWearService service = Robolectric.buildService(ConnectWearService.class, fromWatch).create().get();
        // A logged-out wish message opens the login screen instead of saving anything.
        DataControl.getInstance().logout();
        service.onMessageReceived(message("/start-wish-activity", "{\"id\":\"L1003-1\"}"));
        assertEquals(LoginOrRegistActivity.class.getName(), started(app).getComponent().getClassName());

        // nanoTime makes each run's address unique, so registration does not collide with an
        // earlier account.
        CartJobTest.logIn("wear" + System.nanoTime() + "@test.example");
        service.onMessageReceived(message("/start-wish-activity", "{\"id\":\"L1003-1\"}"));
        // The one-element array lets the lambda assign the started intent while keeping a final
        // reference.
        Intent[] next = new Intent[1];
        StubShop.await("the wish saved", () -> (next[0] = started(app)) != null);
        assertEquals(WishListActivity.class.getName(), next[0].getComponent().getClassName());
        WishListActivity wishes = Robolectric.buildActivity(WishListActivity.class, next[0]).setup().get();
        // The list and its adapter are null-checked because they appear only after the wish list
        // loads.
        StubShop.await("the watch's wish listed", () -> {
            RecyclerView list = wishes.findViewById(R.id.rv_wishlist_exist);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        });
    }

    /** Detail and buy messages open the detail with the watch's goods; messages without goods, other paths and a wish the shop refuses open nothing. */
    @Test
    public void detailAndBuyMessagesOpenTheDetailAndBadMessagesOpenNothing() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        ConnectWearService service = Robolectric.buildService(ConnectWearService.class).create().get();
        // The JSON fields map to extras: id to gid, imgUrl to img_url, count to collect_num and
        // type 1 to TYPE_NORMAL. addCart stays false for a detail message.
        service.onMessageReceived(message("/start-goodsdetail-activity",
                "{\"id\":\"L1005-1\",\"imgUrl\":\"http://img/x.jpg\",\"count\":7,\"type\":1}"));
        Intent detail = started(app);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("L1005-1", detail.getStringExtra("gid"));
        assertEquals("http://img/x.jpg", detail.getStringExtra("img_url"));
        assertEquals(7, detail.getIntExtra("collect_num", -1));
        assertEquals(GoodsDetailActivity.TYPE_NORMAL, detail.getIntExtra("type", -1));
        assertFalse(detail.getBooleanExtra("addCart", true));

        // The buy path with type 0 gives TYPE_PRESALE and sets addCart to true.
        service.onMessageReceived(message("/start-goodsdetailbuy-activity", "{\"id\":\"L1001-1\",\"type\":0}"));
        Intent buy = started(app);
        assertEquals("L1001-1", buy.getStringExtra("gid"));
        assertEquals(GoodsDetailActivity.TYPE_PRESALE, buy.getIntExtra("type", -1));
        assertTrue(buy.getBooleanExtra("addCart", false));

        // A message with no data and one with an unknown path must start nothing, which the final
        // null check confirms.
        service.onMessageReceived(message("/start-goodsdetail-activity", null));
        service.onMessageReceived(message("/other", "{\"id\":\"L1001-1\"}"));
        CartJobTest.logIn("wear" + System.nanoTime() + "@test.example");
        service.onMessageReceived(message("/start-wish-activity", "{\"id\":\"NO-SUCH\"}"));
        // the shop refuses with ret 0, which the app tells as already collected
        StubShop.await("the refused wish", () -> app.getString(R.string.save_collected).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(app));
    }

    @Test
    public void homeStartsThePhoneDataServiceWhichConnectsAndPutsNothingWithoutADevice() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        // Clearing the log first means only entries from this run are searched.
        ShadowLog.clear();
        Robolectric.buildActivity(HomeTabActivity.class).setup();
        Intent service = null;
        // Drains every started service and keeps the one aimed at SendPhoneDataToWearService.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            if (SendPhoneDataToWearService.class.getName().equals(next.getComponent().getClassName())) {
                service = next;
            }
        }
        assertNotNull("home starts the phone data service", service);
        Robolectric.buildService(SendPhoneDataToWearService.class, service).create().startCommand(0, 1);
        StubShop.await("the connection tried", () -> logged("initGoogleWear"));
        // Twenty 50 ms steps give one second of looper time for any delayed send before its log
        // text is checked to be absent.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertFalse(logged("手机发送数据到手表"));
    }

    /**
     * True when any log entry's message contains the text; entries with null messages are skipped.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains(text));
    }

    private static MessageEvent message(final String path, final String json) {
        return new MessageEvent() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                // A null json gives null data, used for the message without goods.
                return json == null ? null : json.getBytes(StandardCharsets.UTF_8);
            }
        };
    }

    /**
     * Removes and returns the latest started activity, or null when none are queued.
     */
    private static Intent started(Application app) {
        return shadowOf(app).getNextStartedActivity();
    }
}
