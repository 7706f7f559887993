/*
 * Registers an account from the Account tab and places an order that redeems WELCOME5. It then
 * opens the coupon screen and the points screen from the tab's counters. The coupon pages are
 * found inside the ViewPager, and each page's adapter size shows how many coupons that tab lists.
 */
package com.cydavo.shop.pages.user;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.pages.home.HomeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.cydavo.shop.pages.login.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Coupons by tab (available, used, expired) and points with their history, from the
 * Account tab's counts.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsPointsJobTest {

    /**
     * Takes the pager child at index i and finds its RecyclerView. Tabs 0, 1 and 2 are the
     * available, used and expired coupons.
     */
    private static RecyclerView page(CouponsActivity coupons, int i) {
        ViewPager pager = coupons.findViewById(R.id.view_pager);
        return (RecyclerView) ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.recycler);
    }

    private static int count(RecyclerView list) {
        // Gives -1 while no adapter is attached, so an await that expects 1 cannot pass before the
        // page is loaded; an attached empty list gives 0.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void couponsByTabAndPointsHistory() throws Exception {
        ActivityController<HomeTabActivity> home = accountTab();
        HomeTabActivity tabs = home.get();
        registerFromAccountTab(home, "coupons");
        // Redeeming WELCOME5 on this order is what puts exactly one coupon in the used tab.
        placeOrder("L1002-1", 3, "WELCOME5");

        tabs.findViewById(R.id.rl_user_center_coupons).performClick();
        CouponsActivity coupons = started(CouponsActivity.class);
        idle();
        // welcome coupons: SAVE10 still to use, WELCOME5 used on the order, OLDDEAL run out
        StubShop.await("one coupon in each tab", () -> count(page(coupons, 0)) == 1 && count(page(coupons, 1)) == 1
                && count(page(coupons, 2)) == 1);
        // each tab draws its row, under a title that names what it lists
        for (int i = 0; i < 3; i++) {
            // isShown requires the list and all of its ancestors to be visible, so this also shows
            // that the page is laid out.
            assertTrue(page(coupons, i).isShown());
        }
        // the used $5 coupon's head shows its amount
        assertEquals("USD5.00", ((TextView) page(coupons, 1).getChildAt(0).findViewById(R.id.tv_discount)).getText().toString());
        // The tab title is read from the custom view's tv_tablayout_title, not from the tab's own
        // text.
        TabLayout tabLayout = coupons.findViewById(R.id.tab_layout);
        assertEquals("Used", ((TextView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tv_tablayout_title)).getText().toString());

        tabs.findViewById(R.id.rl_user_center_points).performClick();
        PointsActivity points = started(PointsActivity.class);
        RecyclerView history = points.findViewById(R.id.recycler_view);
        // Points load asynchronously; the test waits for a total of exactly "200" together with
        // one history entry.
        StubShop.await("points", () -> "200".equals(((TextView) points.findViewById(R.id.tv_total_points)).getText().toString())
                && count(history) == 1);
    }
}
