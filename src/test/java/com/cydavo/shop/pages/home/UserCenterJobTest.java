/*
 * Robolectric test of the signed-in Account tab, driven by the AccountSteps helpers. It registers
 * a fresh account and waits for the counts from StubShop. It then places an unpaid order over HTTP
 * and pauses and resumes the home activity, after which the pending-payment badge is awaited.
 * Finally it clicks each entry and menu row and checks which activity each click starts. text
 * reads a TextView's string; opened clicks a view, drains the main looper and returns the intent
 * that was started.
 */
package com.cydavo.shop.pages.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.pages.goods.act.HistoryActivity;
import com.cydavo.shop.pages.goods.act.OrderListActivity;
import com.cydavo.shop.pages.user.ActivateEmailActivity;
import com.cydavo.shop.pages.user.AddressManagerActivity;
import com.cydavo.shop.pages.user.CouponsActivity;
import com.cydavo.shop.pages.user.EditProfileActivity;
import com.cydavo.shop.pages.user.MyReviewsActivity;
import com.cydavo.shop.pages.user.PointsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.cydavo.shop.pages.login.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Account tab of a signed-in user shows the stand-in's coupon, point and review counts
 * and the order badges, and each entry opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobTest {

    private static String text(HomeTabActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Idling first lets work posted by the click handler run before the started intent is read.
     * Each call takes one intent from the queue, and assertNotNull fails the test when the click
     * started nothing.
     */
    private static Intent opened(HomeTabActivity home, View entry) {
        entry.performClick();
        idle();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void countsBadgesAndEntries() throws Exception {
        ActivityController<HomeTabActivity> home = accountTab();
        HomeTabActivity tabs = home.get();
        registerFromAccountTab(home, "counts");
        // a new account: two usable welcome coupons (a third has run out) and the sign-up points
        StubShop.await("counts", () -> "200".equals(text(tabs, R.id.iv_user_center_points)));
        assertEquals("2", text(tabs, R.id.iv_user_center_coupons));
        assertEquals("0", text(tabs, R.id.tv_user_center_review));
        // Before any order exists, the pending-payment badge must be GONE.
        assertEquals(View.GONE, tabs.findViewById(R.id.tv_user_center_count_payment_pending).getVisibility());

        placeOrder("L1001-1");
        // The activity passes through onResume again after the order is placed through the API,
        // and only then is the badge awaited.
        home.pause().resume();
        StubShop.await("pending badge", () -> tabs.findViewById(R.id.tv_user_center_count_payment_pending).getVisibility() == View.VISIBLE);
        assertEquals("1", text(tabs, R.id.tv_user_center_count_payment_pending));

        assertEquals(CouponsActivity.class.getName(), opened(tabs, tabs.findViewById(R.id.rl_user_center_coupons)).getComponent().getClassName());
        assertEquals(PointsActivity.class.getName(), opened(tabs, tabs.findViewById(R.id.rl_user_center_points)).getComponent().getClassName());
        // The review-count entry is expected to open WishListActivity.
        assertEquals(com.cydavo.shop.pages.goods.act.WishListActivity.class.getName(), opened(tabs, tabs.findViewById(R.id.rl_user_center_review)).getComponent().getClassName());
        assertEquals(EditProfileActivity.class.getName(), opened(tabs, tabs.findViewById(R.id.iv_info_edit)).getComponent().getClassName());
        Intent pending = opened(tabs, tabs.findViewById(R.id.rl_user_center_payment_pending));
        assertEquals(OrderListActivity.class.getName(), pending.getComponent().getClassName());
        // The pending entry must pass orderType 1; a missing extra reads as -1 and fails the
        // assertion.
        assertEquals(1, pending.getIntExtra("orderType", -1));

        RecyclerView menu = tabs.findViewById(R.id.rv_user_center_menu);
        // The menu must have one row for each string in the myCYDAVO_Menu array.
        assertEquals(app().getResources().getStringArray(R.array.myCYDAVO_Menu).length, menu.getAdapter().getItemCount());
        // Each index is a menu position; null marks a row that is not clicked, so only rows 0, 1,
        // 3 and 7 are checked.
        Class<?>[] screens = {AddressManagerActivity.class, HistoryActivity.class, null, MyReviewsActivity.class,
                null, null, null, ActivateEmailActivity.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                // findViewByPosition returns null for a row that is not laid out, and
                // assertNotNull then reports which row it was.
                View row = menu.getLayoutManager().findViewByPosition(i);
                assertNotNull("menu row " + i, row);
                assertEquals(screens[i].getName(), opened(tabs, row).getComponent().getClassName());
            }
        }
    }
}
