/*
 * Checks the social sign-ins offered by the login dialog. Provider icons appear only once the
 * provider list has loaded, so every flow waits for its icon first. Google sign-in uses a device
 * account whose auth token is preset in the shadow AccountManager. The Facebook flow checks that
 * the SDK's login activity is started for a result, and then hands back results by hand: first a
 * cancel, then a success carrying a token.
 */
package com.cydavo.shop.pages.login;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Date;

import static com.cydavo.shop.pages.login.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in providers come from the stand-in; Google signs in with the token of a device
 * account; Facebook's login screen is started, and the token it hands back signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInJobTest {

    /**
     * Slot i is the i-th child of the provider row, and its first child is the icon that gets
     * clicked; here slot 0 leads to Facebook and slot 1 to Google.
     */
    private static ViewGroup providerSlot(Dialog dialog, int i) {
        return (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.ll_login_other2)).getChildAt(i);
    }

    @Test
    public void googleAccountTokenSignsIn() {
        ActivityController<HomeTabActivity> home = accountTab();
        // GET_ACCOUNTS is granted and a "com.google" account is added with a nanoTime-unique name.
        // Its token is stored for the scope string the sign-in asks for, so the shadow
        // AccountManager can answer without a network.
        shadowOf(app()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        Account account = new Account("google-" + System.nanoTime() + "@gmail.example", "com.google");
        shadowOf(AccountManager.get(app())).addAccount(account);
        AccountManager.get(app()).setAuthToken(account,
                "oauth2: https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email"
                        + " https://www.googleapis.com/auth/plus.login", "google-token-" + account.name);
        home.pause();
        LoginOrRegistActivity login = openSignIn(home.get());
        Dialog dialog = dialog();
        StubShop.await("provider icons", () -> providerSlot(dialog, 1).getChildAt(0).getVisibility() == android.view.View.VISIBLE);

        providerSlot(dialog, 1).getChildAt(0).performClick();
        idle();
        Dialog accounts = ShadowDialog.getLatestDialog();
        RecyclerView list = accounts.findViewById(R.id.recyclerview);
        // The account chooser must list two entries.
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out the list makes it create child views; without this,
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 500, 1000);
        list.getChildAt(0).performClick();
        StubShop.await("Google sign-in", login::isFinishing);
        assertTrue(DataControl.getInstance().isLoggedIn());
        // The signed-in e-mail carries the same "google-" prefix as the device account's name.
        assertTrue(DataControl.getInstance().getUser().getEmail().startsWith("google-"));
    }

    /**
     * Facebook's login screen needs Facebook's servers, which this host can't reach: the test
     * answers for it with the result it returns on success, carrying a token.
     */
    @Test
    public void facebookLoginScreenIsStartedAndItsTokenSignsIn() throws Exception {
        ActivityController<HomeTabActivity> home = accountTab();
        home.pause();
        LoginOrRegistActivity login = openSignIn(home.get());
        Dialog dialog = dialog();
        StubShop.await("provider icons", () -> providerSlot(dialog, 0).getChildAt(0).getVisibility() == android.view.View.VISIBLE);

        providerSlot(dialog, 0).getChildAt(0).performClick();
        // The click must start FacebookActivity for a result with request code 64206.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(64206, started.requestCode);

        // A cancelled result leaves the user logged out.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(DataControl.getInstance().isLoggedIn());

        // The success result is rebuilt from the SDK's own request parcel. It gets a token whose
        // application id comes from facebook_app_id and which expires 3,600,000 ms (one hour) from
        // now. The SDK's private createTokenResult is called by reflection to wrap them, and the
        // outcome is delivered as RESULT_OK under the result key.
        Object request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token-" + System.nanoTime(), app().getString(R.string.facebook_app_id),
                "fb-user", Collections.singleton("public_profile"), null, null, new Date(System.currentTimeMillis() + 3600000L), null, null);
        Method success = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        success.setAccessible(true);
        Intent result = new Intent().putExtra("com.facebook.LoginFragment:Result", (android.os.Parcelable) success.invoke(null, request, token));
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, result);
        StubShop.await("Facebook sign-in", login::isFinishing);
        assertTrue(DataControl.getInstance().getUser().getEmail().startsWith("facebook-"));
    }
}
