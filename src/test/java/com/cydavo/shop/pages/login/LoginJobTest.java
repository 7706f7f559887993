/*
 * Drives the account flows through Robolectric: it registers from the Account tab, logs out
 * through a confirmation dialog, logs back in from the sign-in dialog, and checks that
 * DataControl's login state and the tab's panels follow. The steps come from the shared static
 * AccountSteps helpers. Server answers arrive asynchronously, so results that depend on them are
 * awaited with StubShop.await. Checks that the dialog makes on its own are asserted at once.
 * Before the sign-in screen opens, the home controller is paused, and it is resumed only when the
 * tab should redraw.
 */
package com.cydavo.shop.pages.login;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.cydavo.shop.pages.login.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register, log out and log in again from the Account tab; the rules the login rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void registerLogOutAndLogInWithTheGuestCart() {
        ActivityController<HomeTabActivity> home = accountTab();
        HomeTabActivity tabs = home.get();
        String email = registerFromAccountTab(home, "login");
        assertTrue(DataControl.getInstance().isLoggedIn());
        assertEquals(email.substring(0, email.indexOf('@')), ((TextView) tabs.findViewById(R.id.tv_user_center_personName)).getText().toString());

        tabs.findViewById(R.id.tv_user_center_logout).performClick();
        // Logging out needs the positive button of the confirmation dialog, and idle() runs the
        // work that click posts before the logged-out panel is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_positive).performClick();
        idle();
        assertFalse(DataControl.getInstance().isLoggedIn());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.ll_no_login).getVisibility());


        // This builds a cart row while logged out, under CartUtils' current (guest) e-mail, with
        // isSync 0 marking it as unsynced. The empty listUnsynced() after login shows the login
        // sent it on.
        CartGoodsEntity guestRow = new CartGoodsEntity();
        guestRow.setListingId("L1001-1");
        guestRow.setQty(2);
        guestRow.setStorageId(1);
        guestRow.setEmail(CartUtils.getUserEmail());
        guestRow.setIsSync(0);
        assertTrue(new CartGoodsDao().save(guestRow));
        // The tab is paused while the sign-in screen is in front and is resumed only at the end,
        // so the logged-in panel is checked after resume() and idle() have let it refresh.
        home.pause();
        LoginOrRegistActivity login = openSignIn(tabs);
        Dialog dialog = dialog();
        logIn(dialog, email, PASSWORD);
        // A successful login finishes the sign-in activity, so isFinishing() is the signal to wait
        // for.
        StubShop.await("log in", login::isFinishing);
        assertTrue(DataControl.getInstance().isLoggedIn());
        assertEquals(email, DataControl.getInstance().getUser().getEmail());
        assertTrue(new CartGoodsDao().listUnsynced().isEmpty());
        home.resume();
        idle();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.ll_login).getVisibility());
    }

    /** The stand-in refuses a wrong password; the third failure of the day brings the swipe captcha. */
    @Test
    public void threeWrongPasswordsBringTheCaptcha() throws Exception {
        ActivityController<HomeTabActivity> home = accountTab();
        String email = registerFromAccountTab(home, "captcha");
        DataControl.getInstance().logout();
        home.pause();
        LoginOrRegistActivity login = openSignIn(home.get());
        Dialog dialog = dialog();
        View captcha = dialog.findViewById(R.id.swipeCaptchaView);
        // Each of the first three wrong passwords must be refused while the captcha stays hidden.
        // The toast count is taken before each attempt so the await waits for a new toast, not an
        // earlier one with the same text.
        for (int i = 1; i <= 3; i++) {
            assertEquals(View.GONE, captcha.getVisibility());
            int toasts = ShadowToast.shownToastCount();
            logIn(dialog, email, "wrong-" + i);
            StubShop.await("refusal " + i, () -> ShadowToast.shownToastCount() > toasts);
            assertEquals("Incorrect email or password", ShadowToast.getTextOfLatestToast());
        }
        idle();
        assertEquals(View.VISIBLE, captcha.getVisibility());
        assertFalse(DataControl.getInstance().isLoggedIn());

        // With the captcha shown but unsolved, even the right password is refused at once with the
        // verification toast, and the screen stays open.
        logIn(dialog, email, PASSWORD);
        assertEquals(login.getString(R.string.verification_code_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        SeekBar bar = dialog.findViewById(R.id.dragBar);
        // The captcha's target position is read from its private targetLeft field. The bar is set
        // exactly there, between the start-tracking and stop-tracking calls a real drag would
        // make, so the drop lands on the target.
        java.lang.reflect.Field hole = captcha.getClass().getDeclaredField("targetLeft");
        hole.setAccessible(true);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(hole.getInt(captcha));
        drag.onStopTrackingTouch(bar);
        assertEquals(login.getString(R.string.verification_code_success), ShadowToast.getTextOfLatestToast());
        logIn(dialog, email, PASSWORD);
        StubShop.await("log in after the captcha", login::isFinishing);
        assertTrue(DataControl.getInstance().isLoggedIn());
    }

    /** What the dialog refuses before asking the stand-in, and a second registration of one e-mail. */
    @Test
    public void badInputIsRefusedAndAnEmailRegistersOnce() {
        ActivityController<HomeTabActivity> home = accountTab();
        String email = registerFromAccountTab(home, "register");
        DataControl.getInstance().logout();
        home.pause();
        LoginOrRegistActivity login = openSignIn(home.get());
        Dialog dialog = dialog();
        // The malformed e-mail and the five-character password are refused before any request, so
        // the toasts are asserted without waiting.
        logIn(dialog, "not-an-email", PASSWORD);
        assertEquals(login.getString(R.string.email_more_illegal), ShadowToast.getTextOfLatestToast());
        logIn(dialog, email, "12345");
        assertEquals(login.getString(R.string.password_illegal), ShadowToast.getTextOfLatestToast());

        // A three-character password is refused by the register form in the same way.
        register(login, email, "123");
        assertEquals(login.getString(R.string.password_illegal), ShadowToast.getTextOfLatestToast());
        // the register request carries the subscribe box's choice
        ((CheckBox) dialog.findViewById(R.id.cb_register_subscribe)).setChecked(false);
        // The register request is serialised with Gson to check that an unchecked subscribe box
        // sends subscribeFlag "0".
        assertTrue(new Gson().toJson(((LoginRegisterDialog) dialog).getRegisterRequest()).contains("\"subscribeFlag\":\"0\""));
        ((TextView) dialog.findViewById(R.id.et_register_password)).setText(PASSWORD);
        dialog.findViewById(R.id.btn_register_register).performClick();
        // Only the server can refuse the already-registered address, so this waits for its toast;
        // the user stays logged out and the dialog stays open.
        StubShop.await("refusal", () -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(DataControl.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
    }
}
