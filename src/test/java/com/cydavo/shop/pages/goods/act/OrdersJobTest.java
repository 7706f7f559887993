/*
 * Follows a freshly paid-by-card (still unpaid) order from the user centre into the order list,
 * then to its detail and to the pay-again screen. CheckoutJobTest places the order and returns its
 * number. fromUserCentre clicks a user-centre entry, picks up the started OrderListActivity and
 * asserts which tab it selects. shownList finds the visible order list, because the pager holds
 * one list per tab. A second test builds the list screen directly and checks each tab's title and
 * the status flag given to its fragment.
 */
package com.cydavo.shop.pages.goods.act;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.pages.CheckoutJobTest;
import com.cydavo.shop.pages.ConfirmOrderActivity;
import com.cydavo.shop.pages.goods.fragment.GoodsOrderListFragment;
import com.cydavo.shop.pages.home.HomeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static com.cydavo.shop.pages.CheckoutJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders: the user centre's unpaid entry opens OrderListActivity on its Unpaid tab with the
 * order and its payment countdown; the order opens OrderDetailActivity with status, address and
 * amounts; pay again goes to OrderSelectPayTypeActivity. My Orders and Dispatched open their own tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobTest {

    @Test
    public void unpaidOrderFromTheUserCentreToItsDetailAndPayAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // pay returns the intent that follows payment; its "order" extra is the new order number.
        ConfirmOrderActivity confirm = CheckoutJobTest.openConfirmOrder(app);
        String number = CheckoutJobTest.pay(app, confirm, R.id.rl_card).getStringExtra("order");

        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // Idling after the tab switch lets the user-centre page attach its entries before one is
        // clicked.
        shadowOf(getMainLooper()).idle();
        OrderListActivity orders = fromUserCentre(home, R.id.rl_user_center_payment_pending, "Unpaid");
        // A one-element array lets the polling lambda hand the found list back out.
        RecyclerView[] rows = new RecyclerView[1];
        StubShop.await("the unpaid orders", () -> {
            // The search is repeated on each poll, because the visible list can appear or change
            // as pager pages attach.
            rows[0] = shownList(orders.getWindow().getDecorView());
            return rows[0] != null && rows[0].getAdapter() != null && rows[0].getAdapter().getItemCount() > 0;
        });
        View row = rows[0].getChildAt(0);
        // an unpaid order's lines offer no review
        assertNull(GoodsListJobTest.find(row, R.id.btn_write_review));
        // The regex keeps the first "SO" followed by digits; for example "Order No.: SO1234"
        // becomes "SO1234". Text without a match stays whole and fails the check.
        assertEquals(number, ((android.widget.TextView) row.findViewById(R.id.tv_orderNum)).getText().toString().replaceAll(".*?(SO\\d+).*", "$1"));
        // The countdown is filled in after binding, so it is awaited.
        StubShop.await("the countdown", () -> ((android.widget.TextView) row.findViewById(R.id.payment_countdown)).getText().length() > 0);
        // 67.57 is the total of the order placed through CheckoutJobTest.
        assertEquals("$ 67.57", ((android.widget.TextView) row.findViewById(R.id.tv_totalPrice)).getText().toString());
        // The row's date is kept, so the detail screen's date can be compared against it.
        String placed = ((android.widget.TextView) row.findViewById(R.id.tv_orderDate)).getText().toString();
        row.findViewById(R.id.ll_orders_list).performClick();
        Intent detailIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup().get();
        StubShop.await("the order detail", () -> text(detail, R.id.tv_number).contains(number));
        assertEquals("Unpaid", text(detail, R.id.tv_status));
        // the date the order was placed, as its row shows it
        assertTrue(placed, placed.matches(".*\\d.*"));
        assertEquals(placed, text(detail, R.id.tv_date));
        assertTrue(text(detail, R.id.tv_address), text(detail, R.id.tv_address).contains("San Jose"));
        assertTrue(text(detail, R.id.tv_total), text(detail, R.id.tv_total).contains("67.57"));
        // btn_paypal on an unpaid order opens the pay-method selection for the same order number.
        detail.findViewById(R.id.btn_paypal).performClick();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderSelectPayTypeActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(number, again.getStringExtra("order"));

        // My Orders lands on all the orders, Dispatched on the dispatched ones
        OrderListActivity all = fromUserCentre(home, R.id.rle_my_order, "All");
        // The list under "All" must hold exactly one order, the one placed above.
        StubShop.await("all the orders", () -> {
            RecyclerView shown = shownList(all.getWindow().getDecorView());
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getItemCount() == 1;
        });
        // The returned activity is not used; the tab-title assertion inside fromUserCentre is the
        // check.
        fromUserCentre(home, R.id.rl_user_center_payment_confirmed, "Dispatched");
    }

    private static OrderListActivity fromUserCentre(HomeTabActivity home, int entry, String tab) {
        home.findViewById(entry).performClick();
        // AccountSteps.started returns the OrderListActivity started by the click.
        OrderListActivity orders = com.cydavo.shop.pages.login.AccountSteps.started(OrderListActivity.class);
        TabLayout tabs = orders.findViewById(R.id.tab_layout);
        assertEquals(tab, tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        return orders;
    }

    /** Each tab loads one status and is titled with that status's name, as the list rows and detail name it. */
    @Test
    public void statusTabsTitleAndLoadTheirOwnStatus() {
        // A fresh logged-in user, with a unique e-mail from System.nanoTime.
        StubShop.start(RuntimeEnvironment.getApplication());
        com.cydavo.shop.pages.home.CartJobTest.logIn("tabs" + System.nanoTime() + "@test.example");
        // With orderType 2 in the intent, the selected tab is expected to be titled "Closed" at
        // the end.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("orderType", 2);
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        TabLayout tabs = orders.findViewById(R.id.tab_layout);
        String[] names = orders.getResources().getStringArray(R.array.OrdersType);
        // Tab position i shows names[typeAt[i]] and its fragment gets typeAt[i] as "flag"; for
        // example, tab 2 uses index 9 for both.
        int[] typeAt = {0, 1, 9, 2, 5, 4, 6, 3, 8, 7};
        assertEquals(typeAt.length, tabs.getTabCount());
        android.support.v4.view.ViewPager pager = orders.findViewById(R.id.vp_order);
        for (int i = 0; i < typeAt.length; i++) {
            assertEquals(names[typeAt[i]], tabs.getTabAt(i).getText().toString());
            // getItem is called directly on the pager adapter, and only the fragment's arguments
            // are checked.
            GoodsOrderListFragment page = (GoodsOrderListFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertEquals(typeAt[i], page.getArguments().getInt("flag"));
        }
        assertEquals("Closed", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    /**
     * Depth-first search for the first shown RecyclerView with id rv_order. Lists of tabs that are
     * not on screen fail isShown and are skipped. Returns null when none is visible yet.
     */
    static RecyclerView shownList(View v) {
        if (v instanceof RecyclerView && v.getId() == R.id.rv_order && v.isShown()) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = shownList(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
