package com.cydavo.shop.pages.login;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.ttshop.datacontrol.DataControl;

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

/**
 * J19: register, log out and log in again from the Account tab; the rules the login rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void registerLogOutAndLogInWithTheGuestCart() {
        ActivityController<HomeTabActivity> home = accountTab();
        HomeTabActivity tabs = home.get();
        String email = registerFromAccountTab(home, "j19");
        assertTrue(DataControl.getInstance().isLoggedIn());
        assertEquals(email.substring(0, email.indexOf('@')), ((TextView) tabs.findViewById(R.id.tv_user_center_personName)).getText().toString());

        tabs.findViewById(R.id.tv_user_center_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_positive).performClick();
        idle();
        assertFalse(DataControl.getInstance().isLoggedIn());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.ll_no_login).getVisibility());


        CartGoodsEntity guestRow = new CartGoodsEntity();
        guestRow.setListingId("L1001-1");
        guestRow.setQty(2);
        guestRow.setStorageId(1);
        guestRow.setEmail(CartUtils.getUserEmail());
        guestRow.setIsSync(0);
        assertTrue(new CartGoodsDao().save(guestRow));
        home.pause();
        LoginOrRegistActivity login = openSignIn(tabs);
        logIn(email, PASSWORD);
        StubShop.await("log in", login::isFinishing);
        assertTrue(DataControl.getInstance().isLoggedIn());
        assertEquals(email, DataControl.getInstance().getUser().getEmail());
        assertTrue(new CartGoodsDao().listUnsynced().isEmpty());
        home.resume();
        idle();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.ll_login).getVisibility());
    }
}
