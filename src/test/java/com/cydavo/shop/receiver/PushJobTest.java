/*
 * Exercises the app's push and launch entry points under Robolectric. These are the message and
 * click handlers registered on PushAgent, the pending intents NotificationUtils builds for
 * banners, PushReceiver, and SplashActivity launched from shortcut and link intents. Assertions
 * read the activities the application started from the shadow application's queue, which
 * startedInOrder drains into start order. Whether splash and home start before the target depends
 * on TTApplication's activity stack, which each test empties with finishAll or fills with a bare
 * Activity beforehand.
 */
package com.cydavo.shop.receiver;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.net.Uri;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;
import com.cydavo.shop.pages.ShoppingCartActivity;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.pages.goods.act.GoodsListActivity;
import com.cydavo.shop.pages.goods.act.NewUserPrivilegeViewActivity;
import com.cydavo.shop.pages.goods.act.OrderListActivity;
import com.cydavo.shop.pages.goods.act.SearchActivity;
import com.cydavo.shop.pages.goods.act.ShoppeAreaActivity;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.pages.settings.VersionCheckActivity;
import com.cydavo.shop.pages.splash.SplashActivity;
import com.cydavo.shop.utils.NotificationUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push and launcher links: a custom push message handed to the app's Umeng message handler
 * shows the banner notification; its tap starts splash and home when no screen is open, then the
 * screen its type names. The launcher's shortcuts and godetail links open their screens over home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushJobTest {

    @Test
    public void customPushShowsTheBannerWhoseTapStartsSplashHomeAndTheDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopServer server = StubShop.start(app);
        // An empty activity stack makes the later tap behave as a launch with no screen open.
        TTApplication.getInstance().getActivityStack().finishAll();
        UMessage msg = new UMessage();
        // Type 1 routes to goods detail, with url carried as the goods id and aid passed along.
        // imgUrl points at the shop server so the notification can fetch its big picture.
        msg.custom = "{\"type\":1,\"aid\":\"A7\",\"url\":\"L1005-1\",\"title\":\"Deal of the day\","
                + "\"message\":\"ANC Headphones\",\"imgUrl\":\"" + server.getBaseUrl() + "banner-push.jpg\"}";
        PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, msg);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, under id 100, after its image is fetched, so
        // the test waits for it.
        StubShop.await("the banner notification", () -> shadowOf(notifications).getNotification(100) != null);
        Notification banner = shadowOf(notifications).getNotification(100);
        assertEquals("Deal of the day", shadowOf(banner).getContentTitle().toString());
        assertEquals("ANC Headphones", shadowOf(banner).getContentText().toString());
        assertTrue(shadowOf(banner).getBigPicture() != null);

        // Sending the content intent and then idling the looper runs the same starts a user's tap
        // would cause.
        banner.contentIntent.send();
        shadowOf(getMainLooper()).idle();
        List<Intent> opened = startedInOrder(app);
        // Exactly three starts are expected, so any extra screen fails here.
        assertEquals(3, opened.size());
        assertEquals(SplashActivity.class.getName(), opened.get(0).getComponent().getClassName());
        assertEquals(HomeTabActivity.class.getName(), opened.get(1).getComponent().getClassName());
        Intent detail = opened.get(2);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("L1005-1", detail.getStringExtra("gid"));
        assertEquals("A7", detail.getStringExtra("aid"));
    }

    /** With a screen open only the target starts; types without a screen and bare intents start nothing. */
    @Test
    public void tapsRouteByTypeOverAnOpenScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A bare activity on the stack counts as an open screen, so each tap starts only its
        // target.
        TTApplication.getInstance().getActivityStack().push(Robolectric.buildActivity(Activity.class).create().get());
        // Each row holds the push type, the url, the expected screen, the extra key that must
        // carry the url or null, and the expected int "type" extra, where -1 means absent. For
        // example, type 3 with "12" must open GoodsListActivity with check_path "12" and type 4.
        Object[][] routes = {
                {2, "http://m.shop.example/help/shipping.html", BrowseActivity.class, "url", -1},
                {3, "12", GoodsListActivity.class, "check_path", 4},
                {5, "headphones", GoodsListActivity.class, "search", 1},
                {6, "http://m.shop.example/app.apk", VersionCheckActivity.class, "url", -1},
                {7, "", NewUserPrivilegeViewActivity.class, null, -1}};
        for (Object[] route : routes) {
            tap(app, (Integer) route[0], (String) route[1]);
            Intent next = started(app);
            assertEquals(((Class<?>) route[2]).getName(), next.getComponent().getClassName());
            if (route[3] != null) {
                assertEquals(route[1], next.getStringExtra((String) route[3]));
            }
            assertEquals(route[4], next.getIntExtra("type", -1));
            // After the target is taken from the queue nothing else may remain.
            assertNull("only the target for type " + route[0], started(app));
        }
        // Type 4 with a screen open starts nothing, and neither does a receiver intent with no
        // data. The null check after both covers them together.
        tap(app, 4, "8");
        new PushReceiver().onReceive(app, new Intent("com.cydavo.shop.push"));
        assertNull(started(app));
    }

    /** Umeng's own notifications: builder 1 gets the app's layout; a click with no screen open starts splash and home. */
    @Test
    public void umengNotificationsUseTheAppLayoutAndAClickStartsSplashAndHome() {
        Application app = RuntimeEnvironment.getApplication();
        UMessage msg = new UMessage();
        msg.title = "Weekend sale";
        msg.text = "Up to 40% off";
        // Builder id 1 selects the app's own notification layout, while 0 gives a plain
        // notification whose text is read back.
        msg.builder_id = 1;
        Notification custom = PushAgent.getInstance(app).getMessageHandler().getNotification(app, msg);
        assertEquals(R.layout.notification_view, custom.contentView.getLayoutId());
        msg.builder_id = 0;
        Notification plain = PushAgent.getInstance(app).getMessageHandler().getNotification(app, msg);
        assertEquals("Up to 40% off", shadowOf(plain).getContentText().toString());

        // The click is handled with no screen open, so only splash and home are expected.
        TTApplication.getInstance().getActivityStack().finishAll();
        PushAgent.getInstance(app).getNotificationClickHandler().openActivity(app, msg);
        List<Intent> opened = startedInOrder(app);
        assertEquals(2, opened.size());
        assertEquals(SplashActivity.class.getName(), opened.get(0).getComponent().getClassName());
        assertEquals(HomeTabActivity.class.getName(), opened.get(1).getComponent().getClassName());
    }

    /** The launcher's shortcuts and the godetail link go through splash to their screen over home. */
    @Test
    public void launcherShortcutsAndGodetailLinksOpenTheirScreensOverHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        // Shortcuts come back in their XML order and are matched by index against targets and
        // areas.
        List<Intent> shortcuts = shortcutIntents(app);
        Class<?>[] targets = {SearchActivity.class, ShoppeAreaActivity.class, OrderListActivity.class,
                ShoppingCartActivity.class, ShoppeAreaActivity.class};
        assertEquals(targets.length, shortcuts.size());
        // These are the expected currentType extras, with -1 meaning not set. The two
        // ShoppeAreaActivity shortcuts differ only by area, 2 and 5.
        int[] areas = {-1, 2, -1, -1, 5};
        for (int i = 0; i < targets.length; i++) {
            Intent next = launch(app, shortcuts.get(i));
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
            assertEquals(areas[i], next.getIntExtra("currentType", -1));
        }

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cydavo://com.cydavo.shop/godetail?listid=L1001-1&aid=A1"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager proves the manifest routes the browsable link to
        // SplashActivity.
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashActivity.class.getName(), handler.activityInfo.name);
        // The link is made explicit with the resolved class before splash is launched with it.
        link.setClassName(app, handler.activityInfo.name);
        Intent detail = launch(app, link);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("L1001-1", detail.getStringExtra("gid"));
    }

    /**
     * Launches SplashActivity with the given intent, lets three seconds of main-looper time pass
     * so its delayed hand-off runs, and checks that splash finished. It requires exactly two
     * starts, home then the target, and returns the target. The empty loop drains the
     * started-service queue so services from one launch do not carry into the next.
     */
    private static Intent launch(Application app, Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue("the splash closes itself", splash.isFinishing());
        List<Intent> opened = startedInOrder(app);
        assertEquals(2, opened.size());
        assertEquals(HomeTabActivity.class.getName(), opened.get(0).getComponent().getClassName());
        Intent target = opened.get(1);
        while (shadowOf(app).getNextStartedService() != null) {
        }
        return target;
    }

    /**
     * Walks the shortcuts XML and builds one explicit Intent per intent tag from its
     * android-namespace action, data, targetPackage and targetClass attributes, in document order.
     */
    private static List<Intent> shortcutIntents(Application app) throws Exception {
        List<Intent> out = new ArrayList<>();
        XmlResourceParser xml = app.getResources().getXml(R.xml.shortcuts);
        String ns = "http://schemas.android.com/apk/res/android";
        for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
            if (e == XmlPullParser.START_TAG && xml.getName().equals("intent")) {
                Intent intent = new Intent(xml.getAttributeValue(ns, "action"), Uri.parse(xml.getAttributeValue(ns, "data")));
                intent.setClassName(xml.getAttributeValue(ns, "targetPackage"), xml.getAttributeValue(ns, "targetClass"));
                out.add(intent);
            }
        }
        return out;
    }

    /**
     * Sends the pending intent NotificationUtils builds for a banner with only type and url set,
     * then idles the looper so the resulting starts are queued before the caller reads them.
     */
    private static void tap(Application app, int type, String url) throws PendingIntent.CanceledException {
        BannerEntityRes banner = new BannerEntityRes();
        banner.setType(type);
        banner.setUrl(url);
        NotificationUtils.buildPushPendingIntent(app, banner).send();
        shadowOf(getMainLooper()).idle();
    }

    /** The activities started since the last look, first started first. */
    private static List<Intent> startedInOrder(Application app) {
        List<Intent> out = new ArrayList<>();
        // getNextStartedActivity returns the latest start first, so each intent is inserted at the
        // front. Starts of splash, home and detail come out as detail, home, splash and end up as
        // splash, home, detail.
        for (Intent next = started(app); next != null; next = started(app)) {
            out.add(0, next);
        }
        return out;
    }

    /**
     * Removes and returns the latest started activity, or null when none are queued.
     */
    private static Intent started(Application app) {
        return shadowOf(app).getNextStartedActivity();
    }
}
