/*
 * Drives checkout end to end on Robolectric against the local StubShop server. openConfirmOrder
 * signs in a new user, adds an address and two cart lines through the app's own request classes,
 * opens the Cart tab and replays the checkout click's intent into ConfirmOrderActivity. The test
 * then applies and removes coupons, a typed code and points while reading the grand total, and pay
 * drives the place-order button and payment dialog to the intent they start. order reads the
 * placed order back from the server. Each network helper blocks in StubShop.await until its
 * listener fires, and the order of calls matters because the address and cart belong to the user
 * signed in first.
 */
package com.cydavo.shop.pages;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.base.entity.common.AddressEntity;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.requestnew.OrderDetailReqEntity;
import com.cydavo.shop.base.entity.responsenew.OrderDetailEntityRes;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.shop.widgets.PaymentDialog;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.contracts.ValueLoadView;
import com.cydavo.shop.pages.home.CartJobTest;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.presenter.cart.CartPresenter;
import com.cydavo.ttshop.api2.OrderApi;
import com.cydavo.ttshop.api2.UserRequests;
import com.cydavo.ttshop.datacontrol.DataControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Confirm order: a signed-in user's cart goes to checkout; the confirmation shows the address,
 * shipping and the totals the screen computes with a promo code and points; placing the order makes
 * it on the stand-in from those goods, which leave the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobTest {

    @Test
    public void signedInCartChecksOutWithAddressCodeAndPointsAndPlacesTheOrder() {
        Application app = RuntimeEnvironment.getApplication();
        ConfirmOrderActivity confirm = openConfirmOrder(app);
        assertEquals("United States California San Jose 1 Main St", text(confirm, R.id.tv_address));
        assertEquals("US$0.00", text(confirm, R.id.tv_shipping_cost));          // Standard ships free over $25
        assertEquals("US$67.57", text(confirm, R.id.tv_grand_total_price));    // 2 x 6.29 + 59.99 - 5 spend-X

        // the closed coupons row opens the strip and the code field; the saved $5 coupon picked
        // from the strip takes $5 off, and a second tap puts it back
        assertFalse(confirm.findViewById(R.id.et_coupon_code_coupon).isShown());
        confirm.findViewById(R.id.rl_coupon_code_coupon).performClick();
        RecyclerView strip = confirm.findViewById(R.id.rv_coupon);
        assertTrue(strip.isShown() && confirm.findViewById(R.id.et_coupon_code_coupon).isShown());
        // Saved coupons load from the server after the row opens, so the strip's children are
        // polled for rather than read at once.
        StubShop.await("the saved coupons", () -> strip.getChildCount() > 0);
        assertEquals("WELCOME5", ((TextView) strip.getChildAt(0).findViewById(R.id.tv_code)).getText().toString());
        // The first tap selects the coupon (67.57 - 5 = 62.57) and the same tap again deselects
        // it, so no coupon is left applied before the next step.
        strip.getChildAt(0).findViewById(R.id.ll_item_order).performClick();
        StubShop.await("coupon taken", () -> "US$62.57".equals(text(confirm, R.id.tv_grand_total_price)));
        strip.getChildAt(0).findViewById(R.id.ll_item_order).performClick();
        StubShop.await("coupon put back", () -> "US$67.57".equals(text(confirm, R.id.tv_grand_total_price)));
        // the 10% coupon, second on the strip, rounds to the nearest cent
        strip.scrollToPosition(1);
        // Scrolling only posts work; idling the looper runs it, and the explicit measure and
        // layout give the strip a size so that a bound view holder exists at position 1.
        shadowOf(getMainLooper()).idle();
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 600);
        View percent = strip.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("SAVE10", ((TextView) percent.findViewById(R.id.tv_code)).getText().toString());
        percent.findViewById(R.id.ll_item_order).performClick();
        // The wait only needs the total to change; the exact assert afterwards reports a wrong
        // value instead of timing out. 10% of 72.57 is 7.257, which rounds to 7.26, and 67.57 -
        // 7.26 = 60.31.
        StubShop.await("percent coupon taken", () -> !"US$67.57".equals(text(confirm, R.id.tv_grand_total_price)));
        assertEquals("US$60.31", text(confirm, R.id.tv_grand_total_price));    // 7.257 off is 7.26
        percent.findViewById(R.id.ll_item_order).performClick();
        StubShop.await("percent coupon put back", () -> "US$67.57".equals(text(confirm, R.id.tv_grand_total_price)));

        // a promo code for orders over $80 is refused, the user's $5 coupon code is taken
        EditText code = confirm.findViewById(R.id.et_coupon_code_coupon);
        // The 72.57 subtotal is under the code's minimum, so the screen shows tv_no_rule instead
        // of changing the total.
        code.setText("SUMMER15");
        confirm.findViewById(R.id.btn_apply).performClick();
        StubShop.await("code refused", () -> confirm.findViewById(R.id.tv_no_rule).getVisibility() == View.VISIBLE);
        code.setText("WELCOME5");
        confirm.findViewById(R.id.btn_apply).performClick();
        // Applying the code leaves the same total as the picked coupon: 67.57 - 5 = 62.57.
        StubShop.await("code taken", () -> "US$62.57".equals(text(confirm, R.id.tv_grand_total_price)));
        // the 200 sign-up points are worth $2
        confirm.findViewById(R.id.cb_coupon_point_points).performClick();
        // Ticking points on top of the code: 62.57 - 2.00 = 60.57.
        StubShop.await("points taken", () -> "US$60.57".equals(text(confirm, R.id.tv_grand_total_price)));
        assertEquals("-US$2.00", text(confirm, R.id.tv_cydavo_points_price));
        ((EditText) confirm.findViewById(R.id.et_message)).setText("Ring twice");

        // Place order -> the payment types -> PayPal, a web payment in the browser
        Intent browse = pay(app, confirm, R.id.rl_paypal);
        // The payment row starts BrowseActivity with the order number, a payment URL ending in
        // /pay/<number> and the total, and the confirmation screen finishes itself.
        assertEquals(BrowseActivity.class.getName(), browse.getComponent().getClassName());
        String number = browse.getStringExtra("orderId");
        assertTrue(browse.getStringExtra("url"), browse.getStringExtra("url").endsWith("/pay/" + number));
        assertEquals(60.57, browse.getDoubleExtra("total_price", 0), 0.001);
        assertTrue(confirm.isFinishing());

        // The server's copy of the order carries the same total and message, with one detail per
        // cart line.
        OrderDetailEntityRes order = order(number);
        assertEquals(60.57, order.getGrandTotal(), 0.001);
        assertEquals("Ring twice", order.getMessage());
        assertEquals(2, order.getDetails().size());
        // Cart rows are removed after the order is placed, so the local count for the user's email
        // is polled until it reaches zero.
        StubShop.await("goods out of the cart", () -> new CartGoodsDao().countByEmail(CartUtils.getUserEmail()) == 0);
    }

    /** A signed-in user with an address and two goods in the cart: Cart tab -> checkout -> the confirmation loaded. */
    public static ConfirmOrderActivity openConfirmOrder(Application app) {
        // Country 1 with California and San Jose yields the address line the test asserts.
        return openConfirmOrder(app, 1, "California", "San Jose", "5551234567");
    }

    /** The same, with the address in the given country (id as the stand-in's countries list it). */
    public static ConfirmOrderActivity openConfirmOrder(Application app, int country, String province, String city, String tel) {
        StubShop.start(app);
        // The nanoTime suffix gives each call a different email address.
        CartJobTest.logIn("order" + System.nanoTime() + "@test.example");
        addAddress(country, province, city, tel);
        // Two of L1001-1 and one of L1005-1 make the 2 x 6.29 + 59.99 = 72.57 subtotal every total
        // in the test starts from.
        addToCart("L1001-1", 2);
        addToCart("L1005-1", 1);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // Tab index 2 is the Cart tab; its list fills from the server, so the wait holds until the
        // adapter reports four rows.
        tabs.getTabAt(2).select();
        StubShop.await("the cart", () -> {
            RecyclerView list = home.findViewById(R.id.rcv_product);
            return list != null && list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() == 4;
        });
        home.findViewById(R.id.bt_shoppingcart_checkout).performClick();
        // Idling runs the work the checkout click posted before the started intent is read.
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the recorded intent is
        // built into ConfirmOrderActivity here.
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, next).setup().get();
        // Both fields fill from responses; the helper returns only once the address and grand
        // total are non-empty.
        StubShop.await("the confirmation", () -> text(confirm, R.id.tv_grand_total_price).length() > 0
                && text(confirm, R.id.tv_address).length() > 0);
        return confirm;
    }

    /** Place order, then the given row of the payment dialog; returns the screen the payment started. */
    public static Intent pay(Application app, ConfirmOrderActivity confirm, int row) {
        // Drains every intent already recorded, so the wait below can only see the one the payment
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // tv_cod_pay is the place-order button; idling lets the payment dialog appear before
        // ShadowDialog is asked for it.
        confirm.findViewById(R.id.tv_cod_pay).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PaymentDialog);
        dialog.findViewById(row).performClick();
        // A one-slot array lets the await lambda store the intent it polls for, since locals a
        // lambda captures must be effectively final.
        Intent[] next = new Intent[1];
        StubShop.await("the payment", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Fetches an order by number for the signed-in user's email, failing with the server's message
     * on error and blocking until the data arrives.
     */
    public static OrderDetailEntityRes order(String number) {
        OrderDetailReqEntity req = new OrderDetailReqEntity();
        req.setEmail(CartUtils.getUserEmail());
        req.setOrdernumber(number);
        OrderDetailEntityRes[] order = new OrderDetailEntityRes[1];
        OrderApi.fetchOrderDetail(req, new ResultListener<InfoBaseJsonForNew<OrderDetailEntityRes>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<OrderDetailEntityRes> data) {
                order[0] = data.getData();
            }

            @Override
            public void onError(int re, int errCode, String msg, InfoBaseJsonForNew<OrderDetailEntityRes> data) {
                throw new AssertionError(msg);
            }
        }, "order");
        StubShop.await("the order", () -> order[0] != null);
        return order[0];
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the
     * activity has no view with that id.
     */
    public static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Adds an address with a fixed name, street and postal code for the signed-in user, taking the
     * country, region, city and phone from the caller, and blocks until the server confirms it.
     */
    static void addAddress(int country, String province, String city, String tel) {
        AddressEntity a = new AddressEntity();
        a.setFname("Ann");
        a.setLname("Lee");
        a.setTel(tel);
        a.setCountry(country);
        a.setProvince(province);
        a.setCity(city);
        a.setStreet("1 Main St");
        a.setPostalcode("95110");
        a.setAtype(1);
        boolean[] done = {false};
        UserRequests.addAddress(a, new ResultListener<InfoBaseJsonForNew<String>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<String> data) {
                done[0] = true;
            }

            @Override
            public void onError(int re, int errCode, String msg, InfoBaseJsonForNew<String> data) {
                throw new AssertionError(msg);
            }
        }, "address");
        StubShop.await("address added", () -> done[0]);
    }

    /**
     * Needs a signed-in user, because the cart id is read from DataControl's current user;
     * openConfirmOrder logs in before calling it. Each call uploads one line with storage id 1 and
     * waits for showValue.
     */
    public static void addToCart(String listingId, int qty) {
        CartGoodsEntity entity = new CartGoodsEntity();
        entity.setListingId(listingId);
        entity.setQty(qty);
        entity.setStorageId(1);
        boolean[] done = {false};
        new CartPresenter(entity, new ValueLoadView() {
            @Override
            public String getRequestTag() {
                return "add_cart";
            }

            @Override
            public void showValue(Object value) {
                done[0] = true;
            }

            @Override
            public void showError(int code, String msg) {
                throw new AssertionError(msg);
            }
        }).uploadEntity(DataControl.getInstance().getUser().getCartId());
        StubShop.await("added " + listingId, () -> done[0]);
    }
}
