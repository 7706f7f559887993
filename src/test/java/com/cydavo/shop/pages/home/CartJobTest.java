/*
 * Two cart tests drive HomeTabActivity's Cart tab and check three sources against one another: the
 * rows the adapter shows, the total and badge texts, and either the local CartGoodsDao or the
 * server's cart/find answer. Goods go in the way the app adds them: through
 * CartPresenter.saveEntityLocally for a guest, and through CheckoutJobTest.addToCart once signed
 * in. Switching the tab away and back makes the screen read the cart again. The static helpers lay
 * out a row so it can be clicked, render the server cart as a short string, and register and log
 * in an account. Other tests use logIn as well, and serverCart needs a login token, so it works
 * only after logIn has run.
 */
package com.cydavo.shop.pages.home;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.account2.LoginPresenter;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.info.ThirdInterfaceInfo;
import com.cydavo.shop.base.entity.request.LoginEntityReq;
import com.cydavo.shop.base.entity.request.RegisterEntityReq;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.response.UserEntityRes;
import com.cydavo.shop.contracts.LoginView;
import com.cydavo.shop.contracts.ValueLoadView;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.shop.pages.CheckoutJobTest;
import com.cydavo.shop.pages.adapter.ShoppingCartAdapter;
import com.cydavo.shop.pages.goods.act.ShoppeAreaActivity;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.presenter.cart.CartPresenter;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.ttshop.api2.UserApi;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.util.UserMapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart: a guest's goods live in the local database and show on the Cart tab by warehouse
 * with the spend-X discount; checkout sends the guest to log in, and at login the goods go to the
 * account and its server cart. A signed-in user's cart is the server's: quantity, selection, the
 * spend-X gift and deletes go to it, with the totals and the badge following.
 */
@RunWith(RobolectricTestRunner.class)
public class CartJobTest {

    @Test
    public void guestCartShowsOnTheCartTabAndGoesToTheAccountAtLogin() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        // The guest path needs a state in which no user is logged in.
        assertFalse(DataControl.getInstance().isLoggedIn());
        // as the attribute dialog adds for a guest: a plain phone case twice, a spend-$50-save-$5 item once
        addAsGuest(app, "L1001-1", 2);
        // Three pieces across two goods lines.
        addAsGuest(app, "L1005-1", 1);

        ActivityController<HomeTabActivity> homeTab = Robolectric.buildActivity(HomeTabActivity.class).setup();
        HomeTabActivity home = homeTab.get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // the side menu's Cart row (here on the new-arrivals screen) brings home back on its Cart tab
        ShoppeAreaActivity area = Robolectric.buildActivity(ShoppeAreaActivity.class,
                new Intent(app, ShoppeAreaActivity.class).putExtra("currentType", 2)).setup().get();
        ((ListView) area.findViewById(R.id.base_drawer_navigation)).performItemClick(null, 3, 3);
        // Drawer item 3 is the Cart row, and handing the intent it started to the existing home
        // controller selects the Cart tab on that same activity.
        homeTab.newIntent(shadowOf(app).getNextStartedActivity());
        assertEquals(2, tabs.getSelectedTabPosition());
        // Four rows: the warehouse header, the promotion row, its item and the plain item.
        RecyclerView list = awaitCart(home, 4);
        // warehouse header, promotion row, its item, the plain item
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(2, list.getAdapter().getItemViewType(1));
        TextView total = home.findViewById(R.id.tv_shoppingcart_price_price_count);
        // Two cases at 6.29 plus one item at 59.99, less the spend-X discount of 5: 12.58 + 59.99
        // - 5 = 67.57.
        assertTrue(total.getText().toString(), total.getText().toString().contains("67.57"));   // 2 x 6.29 + 59.99 - 5
        TextView badge = tabs.getTabAt(2).getCustomView().findViewById(R.id.tv_home_count_msg);
        // The badge counts goods lines, not pieces, so it reads two although there are three
        // pieces.
        StubShop.await("cart badge", () -> "2".equals(badge.getText().toString()));

        home.findViewById(R.id.bt_shoppingcart_checkout).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginOrRegistActivity.class.getName(), next.getComponent().getClassName());

        String email = "cart" + System.nanoTime() + "@test.example";
        logIn(email);
        // At login every guest row moves under the new account's email.
        assertEquals(0, new CartGoodsDao().countByEmail("guest@shop.example"));
        assertEquals(2, new CartGoodsDao().countByEmail(email));

        // back on the Cart tab the goods are pushed to the account's server cart and shown from it
        tabs.getTabAt(0).select();
        tabs.getTabAt(2).select();
        StubShop.await("local goods pushed", () -> new CartGoodsDao().listUnsynced().isEmpty());
        tabs.getTabAt(0).select();
        tabs.getTabAt(2).select();
        list = awaitCart(home, 4);
        // Index 3 is the plain phone case row, whose lid must be positive once it is shown from
        // the server.
        CartGoodsEntity plain = ((com.cydavo.shop.pages.adapter.ShoppingCartAdapter) list.getAdapter()).getCartGoods().get(3);
        assertEquals("L1001-1", plain.getListingId());
        assertTrue(plain.getLid() > 0);
    }

    @Test
    public void signedInCartChangesQuantitySelectionGiftAndDeletesOnTheServerCart() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        logIn("cartuser" + System.nanoTime() + "@test.example");
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        tabs.getTabAt(2).select();
        // A new account has an empty cart, so the empty-cart view must be shown, and its
        // background must be opaque.
        StubShop.await("empty cart", () -> home.findViewById(R.id.scv_empty_car) != null && home.findViewById(R.id.scv_empty_car).isShown());
        // it covers the list that an emptied cart leaves under it
        assertEquals(PixelFormat.OPAQUE, home.findViewById(R.id.scv_empty_car).getBackground().getOpacity());
        // as the attribute dialog adds for a signed-in user: to the server cart; then back to the Cart tab
        CheckoutJobTest.addToCart("L1001-1", 2);
        CheckoutJobTest.addToCart("L1005-1", 1);
        CheckoutJobTest.addToCart("L2001-1", 2);
        tabs.getTabAt(0).select();
        tabs.getTabAt(2).select();
        // warehouse, spend-X-save row, headphones, spend-X-gift row, dresses, phone cases
        RecyclerView list = awaitCart(home, 6);
        TextView total = home.findViewById(R.id.tv_shoppingcart_price_price_count);
        // The guest total of 67.57 plus two dresses at 22.99 each: 67.57 + 45.98 = 113.55.
        assertTrue(total.getText().toString(), total.getText().toString().contains("113.55"));   // 2 x 6.29 + 59.99 - 5 + 2 x 22.99
        TextView badge = tabs.getTabAt(2).getCustomView().findViewById(R.id.tv_home_count_msg);
        // Three goods lines, so the badge reads 3.
        StubShop.await("cart badge", () -> "3".equals(badge.getText().toString()));

        // one more phone case through the quantity chooser: the server cart and the total follow
        row(list, 5).findViewById(R.id.tv_quantity_plus).performClick();
        // Row 5 is the phone cases; its plus button raises them to three, which the server must
        // report as "L1001-1=3".
        StubShop.await("quantity on the server", () -> serverCart().contains("L1001-1=3"));
        assertEquals("3", ((TextView) row(list, 5).findViewById(R.id.tv_quantity_value)).getText().toString());
        // 3 x 6.29 = 18.87, so 18.87 + 59.99 - 5 + 45.98 = 119.84.
        StubShop.await("total with three cases", () -> total.getText().toString().contains("119.84"));

        // the dresses unchecked leave the total, checked again they count
        row(list, 4).findViewById(R.id.cb_shopping_cart_check).performClick();
        // Without the dresses: 119.84 - 45.98 = 73.86.
        assertTrue(total.getText().toString(), total.getText().toString().contains("73.86"));
        row(list, 4).findViewById(R.id.cb_shopping_cart_check).performClick();
        assertTrue(total.getText().toString(), total.getText().toString().contains("119.84"));
        // the headphones unchecked take their spend-X saving along, checked again it comes off once
        row(list, 2).findViewById(R.id.cb_shopping_cart_check).performClick();
        // Without the headphones, their 5 discount goes as well: 119.84 - (59.99 - 5) = 64.85.
        assertTrue(total.getText().toString(), total.getText().toString().contains("64.85"));
        row(list, 2).findViewById(R.id.cb_shopping_cart_check).performClick();
        assertTrue(total.getText().toString(), total.getText().toString().contains("119.84"));

        // the dresses pass $30: the cable picked as the free gift is kept and shown as a gift row
        row(list, 3).findViewById(R.id.ll_gift).performClick();
        // Row 3 is the spend-X-gift row, and its gift control opens this dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView gifts = dialog.findViewById(R.id.rv_full_gift_goods);
        // Ticks the first gift in the dialog, and the submit button then sends it to the server
        // cart.
        row(gifts, 0).findViewById(R.id.cb_full_goods_check).performClick();
        dialog.findViewById(R.id.btn_gift_sub).performClick();
        StubShop.await("gift on the server", () -> serverCart().contains("gift L1003-1"));
        // The gift adds a seventh row, at index 5, marked as a gift.
        list = awaitCart(home, 7);
        assertTrue(((ShoppingCartAdapter) list.getAdapter()).getCartGoods().get(5).isGift());

        // the headphones deleted from their swipe menu, the phone cases by the batch delete
        ViewGroup headphones = (ViewGroup) row(list, 2);
        // A press at x 900 dragged left to 300, 600 px in all, opens the row's right-hand menu.
        headphones.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 900, 40, 0));
        headphones.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 800, 40, 0));
        headphones.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 300, 40, 0));
        ((ViewGroup) headphones.getChildAt(1)).getChildAt(0).performClick();   // the delete button of the opened right menu
        // The delete asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_positive).performClick();
        StubShop.await("headphones gone", () -> !serverCart().contains("L1005-1"));
        // Two lines are left, the dresses and the phone cases, and the gift does not count toward
        // the badge.
        StubShop.await("badge after the swipe delete", () -> "2".equals(badge.getText().toString()));
        // Five rows remain once the headphones' line is gone, with the dresses at index 2.
        list = awaitCart(home, 5);
        int dresses = 2;
        assertEquals("L2001-1", ((ShoppingCartAdapter) list.getAdapter()).getCartGoods().get(dresses).getListingId());
        // Unticking the dresses leaves the phone cases as the only ticked goods, so the batch
        // delete removes just those.
        row(list, dresses).findViewById(R.id.cb_shopping_cart_check).performClick();
        row(list, 0);   // the next frame binds the rows again, which gathers the checked goods
        // img_cart_bg starts the batch delete of the ticked goods, which needs the rebind done by
        // row(list, 0) first.
        home.findViewById(R.id.img_cart_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_positive).performClick();
        // An exact match: only the two dresses and the gift remain, and each word is followed by a
        // space.
        StubShop.await("phone cases gone", () -> serverCart().equals("L2001-1=2 gift L1003-1 "));
        StubShop.await("badge after the batch delete", () -> "1".equals(badge.getText().toString()));
        awaitCart(home, 4);
        // Only the unticked dresses and the gift remain, so nothing counts toward the total.
        assertTrue(total.getText().toString(), total.getText().toString().contains("0.00"));
    }

    /** A goods row of the list, laid out. */
    static View row(RecyclerView list, int position) {
        // Runs pending main-looper work first, so the adapter holds current data before the
        // layout.
        shadowOf(getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        // An exact 1080 by 5000 px layout binds the rows, so findViewHolderForAdapterPosition
        // returns a holder for each shown position; a position beyond the laid-out area gives
        // null.
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The signed-in user's server cart from cart/find, as "listingId=qty" and "gift listingId" words. */
    static String serverCart() {
        JsonObject answer;
        try {
            // StubShop.start is called again here only to get the base URL, to which "cart/find"
            // is appended.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    StubShop.start(RuntimeEnvironment.getApplication()).getBaseUrl() + "cart/find").openConnection();
            // The server picks the cart by the logged-in user's token, so this needs logIn to have
            // run.
            c.setRequestProperty("loginToken", DataControl.getInstance().getUser().getLoginToken());
            answer = new JsonParser().parse(new java.io.InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        StringBuilder out = new StringBuilder();
        // Any data that is not a JSON object gives an empty string.
        if (answer.get("data").isJsonObject()) {
            // data maps each warehouse key to an array of groups, and each group has a goods array
            // and may also have a gifts array. Goods are written as listingId=qty and gifts as
            // "gift " plus the "listingid" field, goods before gifts within a group; for example,
            // "L2001-1=2 gift L1003-1 ".
            for (java.util.Map.Entry<String, JsonElement> warehouse : answer.getAsJsonObject("data").entrySet()) {
                for (JsonElement group : warehouse.getValue().getAsJsonArray()) {
                    for (JsonElement g : group.getAsJsonObject().getAsJsonArray("goods")) {
                        out.append(g.getAsJsonObject().get("listingId").getAsString()).append('=').append(g.getAsJsonObject().get("qty").getAsInt()).append(' ');
                    }
                    if (group.getAsJsonObject().has("gifts")) {
                        for (JsonElement g : group.getAsJsonObject().getAsJsonArray("gifts")) {
                            out.append("gift ").append(g.getAsJsonObject().get("listingid").getAsString()).append(' ');
                        }
                    }
                }
            }
        }
        return out.toString();
    }

    static void addAsGuest(Application app, String listingId, int qty) {
        CartGoodsEntity entity = new CartGoodsEntity();
        entity.setListingId(listingId);
        entity.setQty(qty);
        // Every guest row goes to storage 1, "China Warehouse", which puts both goods under one
        // warehouse header.
        entity.setStorageId(1);
        entity.setStorageName("China Warehouse");
        new CartPresenter(entity, new ValueLoadView() {
            @Override
            public String getRequestTag() {
                return "add_cart";
            }

            @Override
            public void showValue(Object value) {
            }

            @Override
            public void showError(int code, String msg) {
                throw new AssertionError(msg);
            }
        }).saveEntityLocally(app);
        // After the local save, CartUtils.refreshCartQty is called so the cart count follows the
        // new rows.
        CartUtils.refreshCartQty();
    }

    static RecyclerView awaitCart(HomeTabActivity home, int rows) {
        StubShop.await("cart with " + rows + " rows", () -> {
            RecyclerView list = home.findViewById(R.id.rcv_product);
            // Requires the list to be shown and its item count to equal rows exactly, so a cart
            // that is still loading, or a stale count, keeps it waiting.
            return list != null && list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
        });
        // Looks the list up again, so the caller gets the view present when the wait ended.
        return home.findViewById(R.id.rcv_product);
    }

    /** Registers and logs in through UserApi and LoginPresenter, as the login dialog does. */
    public static void logIn(String email) {
        // Registration must finish before login, and this flag lets the await below see that the
        // callback ran.
        boolean[] registered = {false};
        RegisterEntityReq register = new RegisterEntityReq();
        register.setEmail(email);
        register.setPwd("secret12");
        register.setCountryShort("US");
        // A failed registration fails the test with its message.
        UserApi.register(register, new ResultListener<InfoBaseJsonForNew<UserEntityRes>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<UserEntityRes> data) {
                registered[0] = true;
            }

            @Override
            public void onError(int re, int errCode, String msg, InfoBaseJsonForNew<UserEntityRes> data) {
                throw new AssertionError(msg);
            }
        }, "register");
        StubShop.await("registered", () -> registered[0]);
        LoginEntityReq login = new LoginEntityReq();
        login.setEmail(email);
        login.setPwd("secret12");
        new LoginPresenter(new LoginView() {
            @Override
            public void showUserInfo(UserEntity dataObject) {
            }

            @Override
            public void showLoginResult(UserEntityRes data) {
                // The login answer is mapped to a UserEntity with the password set, and
                // DataControl.login stores it as the current user, which isLoggedIn then reports.
                UserEntity user = UserMapper.toUserEntity(data);
                user.setPassword("secret12");
                DataControl.getInstance().login(user, false);
            }

            @Override
            public void showThirdPartyLogins(List<ThirdInterfaceInfo> dataObjects) {
            }

            @Override
            public void showLoginError(int type, String msg) {
                throw new AssertionError(msg);
            }

            @Override
            public void showRegisterError(int type, String msg) {
            }

            @Override
            public android.content.Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public String getRequestTag() {
                // The email serves as the request tag, which makes it unique for each call.
                return email;
            }
        }).login(login);
        StubShop.await("logged in", () -> DataControl.getInstance().isLoggedIn());
        // serverCart and the signed-in flows read this login token.
        assertNotNull(DataControl.getInstance().getUser().getLoginToken());
    }
}
