package com.cydavo.shop.pages.login;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.pages.home.HomeTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps a user takes to the account screens: the home tabs with the Account tab selected, the
 * sign-in screen it opens, and registering a fresh e-mail in the login dialog.
 */
public final class AccountSteps {

    public static final String PASSWORD = "secret12";

    private AccountSteps() {
    }

    public static String freshEmail(String prefix) {
        return prefix + "-" + System.nanoTime() + "@mail.example";
    }

    /** Starts the stand-in, shows the home tabs and selects the Account tab. */
    public static ActivityController<HomeTabActivity> accountTab() {
        StubShop.start(RuntimeEnvironment.getApplication());
        ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class).setup();
        ((TabLayout) home.get().findViewById(R.id.tabLayout)).getTabAt(3).select();
        idle();
        return home;
    }

    /** The activity the last click started, created with the started intent. */
    public static <T extends Activity> T started(Class<T> cls) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Taps "sign in" on the Account tab and returns the sign-in screen with its dialog. */
    public static LoginOrRegistActivity openSignIn(HomeTabActivity home) {
        home.findViewById(R.id.ll_login_sign_in).performClick();
        LoginOrRegistActivity login = started(LoginOrRegistActivity.class);
        idle();
        return login;
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Turns the card to the register face and registers e-mail and password there. */
    public static void register(LoginOrRegistActivity login, String email, String password) {
        Dialog dialog = dialog();
        dialog.findViewById(R.id.tv_rg_login).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((TextView) dialog.findViewById(R.id.et_register_email)).setText(email);
        ((TextView) dialog.findViewById(R.id.et_register_password)).setText(password);
        dialog.findViewById(R.id.btn_register_register).performClick();
    }

    public static void logIn(Dialog dialog, String email, String password) {
        ((TextView) dialog.findViewById(R.id.et_login_email)).setText(email);
        ((TextView) dialog.findViewById(R.id.et_login_password)).setText(password);
        dialog.findViewById(R.id.btn_login_login).performClick();
        idle();
    }

    /**
     * From the Account tab: sign in, register a fresh e-mail, wait for the sign-in screen to close
     * and come back to the Account tab. Returns the e-mail.
     */
    public static String registerFromAccountTab(ActivityController<HomeTabActivity> home, String prefix) {
        String email = freshEmail(prefix);
        home.pause();
        LoginOrRegistActivity login = openSignIn(home.get());
        register(login, email, PASSWORD);
        StubShop.await("registration of " + email, login::isFinishing);
        home.resume();
        idle();
        return email;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * What a purchase leaves behind for the signed-in user: an unpaid order of one listing at the
     * stand-in (the checkout screens are another job's); returns its number.
     */
    public static String placeOrder(String listingId) throws java.io.IOException {
        return placeOrder(listingId, 1, null);
    }

    /** The same with a quantity and a coupon code (null for none). */
    public static String placeOrder(String listingId, int qty, String coupon) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                StubShop.start(app()).getBaseUrl() + "order/place").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("loginToken", com.cydavo.ttshop.datacontrol.DataControl.getInstance().getUser().getLoginToken());
        String body = "{\"itemPlaces\":[{\"listingid\":\"" + listingId + "\",\"qty\":" + qty + "}],"
                + (coupon == null ? "" : "\"loyaltys\":[{\"type\":\"COUPON\",\"code\":\"" + coupon + "\"}],")
                + "\"shippingAddres\":"
                + "{\"firstname\":\"Ann\",\"lastname\":\"Lee\",\"streetaddress\":\"1 Main St\",\"city\":\"Austin\","
                + "\"isocountry\":{\"isoCode\":\"US\"}}}";
        c.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String answer = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertEquals(answer, 200, c.getResponseCode());
        org.junit.Assert.assertTrue(answer, answer.contains("\"ret\":1"));
        return answer.replaceAll("(?s).*\"orderNumber\":\"(\\w+)\".*", "$1");
    }
}
