/*
 * Tests BrowseActivity, the in-app web view screen, on Robolectric with the local StubShop server.
 * The first test opens the privacy policy from settings and checks the loaded URL, the user agent
 * and the currency and language cookies taken from DataControl. The second hands each app or
 * system link to the page's WebViewClient and records which screen or action it started. It then
 * checks that the close link finishes the browser.
 */
package com.cydavo.shop.pages.browsers;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.pages.goods.act.PaymentJobTest;
import com.cydavo.shop.pages.settings.SettingsActivity;
import com.cydavo.shop.pages.settings.SettingsJobTest;
import com.cydavo.ttshop.datacontrol.DataControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app browser, opened from the settings' policy row, with its cookies, user agent
 * and the links it hands to the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobTest {

    /**
     * Looks up the WebView anywhere under the activity's decor view.
     */
    private static WebView webViewOf(BrowseActivity browser) {
        return PaymentJobTest.findWebView(browser.getWindow().getDecorView());
    }

    @Test
    public void policyPageLoadsWithTheShopCookiesAndUserAgent() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        SettingsActivity settings = SettingsJobTest.openSettings();
        settings.findViewById(R.id.ll_privacy_policy).performClick();
        BrowseActivity browser = SettingsJobTest.next(BrowseActivity.class);
        WebView web = webViewOf(browser);
        // getUrl can be null under Robolectric, so the shadow's last loaded URL is the fallback.
        String url = web.getUrl() == null ? shadowOf(web).getLastLoadedUrl() : web.getUrl();
        assertNotNull("nothing loaded", url);
        assertTrue(url, url.endsWith("/privacy-policy.html"));
        assertTrue(web.getSettings().getUserAgentString().contains("CYDAVO_1+X_APP_Android Nativity"));
        String cookies = CookieManager.getInstance().getCookie(url);
        // The cookies must carry the current currency code and language id, so the page matches
        // the app's settings.
        assertTrue(cookies, cookies.contains("TT_CURR=" + DataControl.getInstance().getDataCollection().getCurrency().getCcode()));
        assertTrue(cookies, cookies.contains("TT_LANG=" + DataControl.getInstance().getDataCollection().getLanguage().getIid()));
    }

    /** Each link a page may follow, and the screen or system intent it opens. */
    @Test
    public void appLinksOpenTheAppsScreens() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        // Insertion order keeps the mismatch report in the order the links are listed.
        Map<String, String> links = new LinkedHashMap<>();
        links.put("tel:+15551234", Intent.ACTION_DIAL);
        links.put("mailto:help@shop.example", Intent.ACTION_SENDTO);
        links.put("cydavo://gohome", "com.cydavo.shop.pages.home.HomeTabActivity");
        links.put("cydavo://com.cydavo.shop/gocart", "com.cydavo.shop.pages.ShoppingCartActivity");
        links.put("cydavo://com.cydavo.shop/golist?cid=11", "com.cydavo.shop.pages.goods.act.GoodsListActivity");
        links.put("cydavo://com.cydavo.shop/godetail?gid=P1001&aid=", "com.cydavo.shop.pages.goods.act.GoodsDetailActivity");
        links.put("cydavo://com.cydavo.shop.payfinish", "com.cydavo.shop.pages.goods.act.PaySuccessActivity");
        links.put("cydavo://com.cydavo.shop.gologin", "com.cydavo.shop.pages.login.LoginOrRegistActivity");
        links.put("cydavo://com.cydavo.shop.goorder", "com.cydavo.shop.pages.goods.act.OrderListActivity");
        links.put("cydavo://com.cydavo.shop.gouser", "com.cydavo.shop.pages.home.HomeTabActivity");
        links.put("cydavo://com.cydavo.shop.gocate", "com.cydavo.shop.pages.home.HomeTabActivity");
        links.put("cydavo://com.cydavo.shop.godetail?gid=P1002", "com.cydavo.shop.pages.goods.act.GoodsDetailActivity");
        List<String> wrong = new ArrayList<>();
        for (Map.Entry<String, String> link : links.entrySet()) {
            // A fresh browser for each link; start is called again only to read the base URL of
            // the page to load.
            BrowseActivity browser = Robolectric.buildActivity(BrowseActivity.class,
                    new Intent(app, BrowseActivity.class).putExtra("url", StubShop.start(app).getBaseUrl() + "page.html")
                            .putExtra("title", "Shop")).setup().get();
            // Clears earlier starts so the intent read below is the one this link produced.
            shadowOf(app).clearNextStartedActivities();
            WebView web = webViewOf(browser);
            WebViewClient client = shadowOf(web).getWebViewClient();
            // Every listed link must be taken over by the app, not loaded in the page.
            assertTrue(link.getKey(), client.shouldOverrideUrlLoading(web, link.getKey()));
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            // A component's class name for app screens, the intent action for system intents such
            // as dial or send-to, or null when nothing started.
            String opened = started == null ? null
                    : started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
            // Mismatches are collected rather than asserted one by one, so a single failure lists
            // every wrong link.
            if (!link.getValue().equals(opened)) {
                wrong.add(link.getKey() + " opened " + opened);
            }
        }
        assertEquals(new ArrayList<String>(), wrong);

        // The URL "x" only has to produce a browser; the close link must make it finish.
        BrowseActivity browser = Robolectric.buildActivity(BrowseActivity.class,
                new Intent(app, BrowseActivity.class).putExtra("url", "x")).setup().get();
        WebView web = webViewOf(browser);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cydavo://com.cydavo.shop/close"));
        assertTrue(browser.isFinishing());
    }
}
