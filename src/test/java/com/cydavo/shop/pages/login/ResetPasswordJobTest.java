/*
 * Covers the mail flows behind the login dialog: "forgot password" for a typed address, the
 * refusal of an address with no account, and the activation mail from the Account menu. After each
 * send, the resend button stays disabled for a 60-second countdown. The tests move that countdown
 * by advancing the main looper's clock with idleFor instead of waiting in real time. The one real
 * wait is for a five-second throttle that runs on the wall clock.
 */
package com.cydavo.shop.pages.login;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.ttshop.datacontrol.DataControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.cydavo.shop.pages.login.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "Forgot password" in the login dialog sends the reset mail for the typed e-mail; a resend
 * waits out a 60 s countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordJobTest {

    /**
     * Opens sign-in from a paused Account tab, types the address into the login e-mail field and
     * taps "forgot password". It returns the reset screen that tap started, which sends the mail
     * for that address.
     */
    private static ResetPasswordforNewActivity forgotPassword(String email) {
        ActivityController<HomeTabActivity> home = accountTab();
        home.pause();
        openSignIn(home.get());
        Dialog dialog = dialog();
        ((android.widget.TextView) dialog.findViewById(R.id.et_login_email)).setText(email);
        dialog.findViewById(R.id.tv_login_forgot_password).performClick();
        return started(ResetPasswordforNewActivity.class);
    }

    @Test
    public void resetMailIsSentAndResentAfterTheCountdown() throws InterruptedException {
        ActivityController<HomeTabActivity> home = accountTab();
        String email = registerFromAccountTab(home, "reset");
        DataControl.getInstance().logout();
        ResetPasswordforNewActivity reset = forgotPassword(email);
        StubShop.await("reset mail", () -> reset.getString(R.string.forgot_pwd_email).equals(ShadowToast.getTextOfLatestToast()));
        // The wall-clock time of the first send is kept for the five-second wait before the
        // resend.
        long firstSent = System.currentTimeMillis();
        Button resend = reset.findViewById(R.id.btn_resend_email);
        assertFalse(resend.isEnabled());
        // Thirty seconds of looper time leave 29 or 30 seconds on the button, depending on where
        // the tick falls, so both are accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        int left = Integer.parseInt(resend.getText().toString());
        assertTrue("seconds left: " + left, left >= 29 && left <= 30);
        assertFalse(resend.isEnabled());
        // Another 31 seconds, 61 in all, run past the 60-second countdown, so the button is
        // enabled and shows the resend label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(resend.isEnabled());
        assertEquals(reset.getString(R.string.resend_email), resend.getText().toString());

        // The screen sends at most once in 5 s of the wall clock, which the looper's time doesn't move.
        Thread.sleep(Math.max(0, firstSent + 5000 - System.currentTimeMillis()));
        resend.performClick();
        StubShop.await("second mail", () -> reset.getString(R.string.activate_mail_re_send_success).equals(ShadowToast.getTextOfLatestToast()));
        // A successful resend disables the button again.
        assertFalse(resend.isEnabled());
    }

    @Test
    public void unknownEmailIsRefusedByTheStandIn() {
        // freshEmail gives an address no account has registered, so the reset mail is refused, and
        // no countdown starts, leaving resend enabled.
        ResetPasswordforNewActivity reset = forgotPassword(freshEmail("unknown"));
        StubShop.await("refusal", () -> "No account uses this email".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reset.findViewById(R.id.btn_resend_email).isEnabled());
    }

    /** "Activate Email" in the Account menu sends the activation mail and counts down to a resend. */
    @Test
    public void activationMailFromTheAccountMenu() {
        ActivityController<HomeTabActivity> home = accountTab();
        registerFromAccountTab(home, "activation");
        android.support.v7.widget.RecyclerView menu = home.get().findViewById(R.id.rv_user_center_menu);
        // The row at position 7 of the account menu must be the one that starts
        // ActivateEmailActivity. findViewByPosition only finds it if that row is laid out.
        menu.getLayoutManager().findViewByPosition(7).performClick();
        com.cydavo.shop.pages.user.ActivateEmailActivity activate = started(com.cydavo.shop.pages.user.ActivateEmailActivity.class);
        StubShop.await("activation mail", () -> activate.getString(R.string.activate_mail_re_send_success).equals(ShadowToast.getTextOfLatestToast()));
        // the page says what the mail is for
        assertTrue(((android.widget.TextView) activate.findViewById(R.id.tv_activate_content)).getText().toString().contains("activat"));
        Button resend = activate.findViewById(R.id.btn_activate_re_send);
        assertFalse(resend.isEnabled());
        // At 61 seconds the activation countdown is over, and the button shows the resend label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        assertEquals(activate.getString(R.string.activate_mail_re_send), resend.getText().toString());
    }
}
