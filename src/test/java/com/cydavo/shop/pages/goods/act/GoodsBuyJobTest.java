/*
 * Drives the goods detail's attribute dialog for a guest and for a signed-in user. As a guest, the
 * test picks colour, size, warehouse and quantity, then confirms. It checks the new row in the
 * local CartGoodsDao table for CartUtils.getUserEmail() and the cart badge, and that buy now
 * starts login. The signed-in test registers through UserApi and logs in with DataControl. After
 * add to cart, it polls the server cart through CartApi until listing L2001-1 appears, then
 * expects buy now to reach ConfirmOrderActivity. Both tests open the dialog with openPanel, which
 * detects the new dialog by comparing it with the previous one.
 */
package com.cydavo.shop.pages.goods.act;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.CartEntityRes;
import com.cydavo.shop.base.entity.response.UserEntityRes;
import com.cydavo.shop.base.entity.request.RegisterEntityReq;
import com.cydavo.shop.base.entity.requestnew.GetCartReqEntity;
import com.cydavo.shop.pages.ConfirmOrderActivity;
import com.cydavo.ttshop.api2.CartApi;
import com.cydavo.ttshop.api2.UserApi;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.util.UserMapper;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The attribute dialog of the detail picks a colour/size SKU, a warehouse and a quantity;
 * a guest's add to cart keeps it in the local cart and raises the badge, a guest's buy now asks
 * for a login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class GoodsBuyJobTest {

    @Test
    public void guestPicksColourSizeWarehouseAndQuantityIntoTheLocalCartThenBuyNowAsksForLogin() {
        Application app = RuntimeEnvironment.getApplication();
        final GoodsDetailActivity detail = DetailJobs.openDetailFromHome("Floral Summer Midi Dress");
        StubShop.await("the goods", () -> DetailJobs.text(detail, R.id.tv_goods_detail_overview_title).startsWith("Floral"));
        // The count is taken before the dialog opens, so the before + 1 check below counts only
        // this add.
        int before = new CartGoodsDao().countByEmail(CartUtils.getUserEmail());

        View root = openPanel(detail, R.id.btn_goods_detail_add_to_cart);
        DetailJobs.clickText(root, "Pink");
        DetailJobs.clickText(root, "M");
        // the warehouses are picture tags in the first row: China, US, Europe
        RecyclerView rows = (RecyclerView) root.findViewById(R.id.rcv_property);
        ((ViewGroup) rows.getChildAt(0).findViewById(R.id.rv_property_list_property)).getChildAt(1).performClick();
        // A single tap; the quantity of 2 asserted on the saved row follows from it.
        root.findViewById(R.id.tv_quantity_plus).performClick();
        // Idling the main looper runs the UI work posted by the clicks, so the summary text is
        // current when read.
        shadowOf(getMainLooper()).idle();
        // The summary reads warehouse, size and colour, upper-cased and in brackets, in that
        // order.
        assertEquals("[US WAREHOUSE] [M] [PINK]", DetailJobs.text(root, R.id.tv_choose_attr_value).trim());
        root.findViewById(R.id.bt_bottom_dialog_right).performClick();
        shadowOf(getMainLooper()).idle();

        List<CartGoodsEntity> cart = new CartGoodsDao().listByEmail(CartUtils.getUserEmail());
        // Keeps the last row whose listing id is L2001-6. If no row matches, added stays null and
        // getQty throws instead of an assertion failing.
        CartGoodsEntity added = null;
        for (CartGoodsEntity item : cart) {
            added = "L2001-6".equals(item.getListingId()) ? item : added;
        }
        assertEquals(2, added.getQty());
        // The warehouse tag at index 1 was clicked, and the row is expected to hold storage id 2.
        assertEquals(2, added.getStorageId());
        // One more row rather than a merged quantity, so the SKU was not already in the local
        // cart.
        assertEquals(before + 1, cart.size());
        // The badge shows the number of cart rows, not the sum of the quantities.
        assertEquals(String.valueOf(cart.size()), DetailJobs.text(detail, R.id.tv_cartCount));

        // Confirming buy now as a guest must start the login screen, not an order.
        openPanel(detail, R.id.btn_goods_detail_buy_now).findViewById(R.id.bt_bottom_dialog_right).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(LoginOrRegistActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignedInUsersAddToCartGoesToTheStandInCartAndBuyNowOpensTheOrderConfirmation() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        // signed in as a registration leaves the app
        RegisterEntityReq register = new RegisterEntityReq();
        // System.nanoTime makes the e-mail unique, so repeated runs against the same server do not
        // register the same address twice.
        register.setEmail("buyer" + System.nanoTime() + "@mail.example");
        register.setPwd("secret123");
        register.setCountryShort("US");
        // A one-element array lets the anonymous listener hand its result out to the polling
        // lambda.
        final UserEntityRes[] user = new UserEntityRes[1];
        UserApi.register(register, new ResultListener<InfoBaseJsonForNew<UserEntityRes>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<UserEntityRes> data) {
                user[0] = data.getData();
            }

            @Override
            public void onError(int type, int code, String msg, InfoBaseJsonForNew<UserEntityRes> data) {
                // Any registration error fails the test with the server's message.
                throw new AssertionError(msg);
            }
        }, "buy-test");
        StubShop.await("the registration", () -> user[0] != null);
        // The registered user is mapped to the app's user entity and logged in before the detail
        // opens, so the add below runs as a signed-in user.
        DataControl.getInstance().login(UserMapper.toUserEntity(user[0]), false);

        final GoodsDetailActivity detail = DetailJobs.openDetailFromHome("Floral Summer Midi Dress");
        StubShop.await("the goods", () -> DetailJobs.text(detail, R.id.tv_goods_detail_overview_title).startsWith("Floral"));
        // No attribute is picked here; the dialog's preselected SKU is confirmed, and it is
        // expected to be listing L2001-1.
        openPanel(detail, R.id.btn_goods_detail_add_to_cart).findViewById(R.id.bt_bottom_dialog_right).performClick();
        GetCartReqEntity find = new GetCartReqEntity();
        // The server cart is looked up by the logged-in user's cart id, not by e-mail.
        find.setUserid(DataControl.getInstance().getUser().getCartId());
        final String[] cart = new String[1];
        // cart[0] drives the polling. null means a request is due, "" means one is in flight, and
        // "has it" ends the wait. A reply without the listing, or an error, resets it to null, so
        // the next poll asks again.
        StubShop.await("the stand-in's cart with the dress", () -> {
            if (cart[0] == null) {
                cart[0] = "";
                CartApi.loadCart(find, new ResultListener<InfoBaseJsonForNew<Map<String, List<CartEntityRes>>>>() {
                    @Override
                    public void onSuccess(InfoBaseJsonForNew<Map<String, List<CartEntityRes>>> data) {
                        // The whole cart map is turned into JSON and searched for the listing id,
                        // so any nesting of the response matches.
                        cart[0] = new Gson().toJson(data.getData()).contains("L2001-1") ? "has it" : null;
                    }

                    @Override
                    public void onError(int type, int code, String msg, InfoBaseJsonForNew<Map<String, List<CartEntityRes>>> data) {
                        cart[0] = null;
                    }
                }, "buy-test");
            }
            return "has it".equals(cart[0]);
        });

        openPanel(detail, R.id.btn_goods_detail_buy_now).findViewById(R.id.bt_bottom_dialog_right).performClick();
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Skips intents for other activities until the confirm-order one. If it never comes, next
        // ends up null and the check below throws.
        while (next != null && !ConfirmOrderActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        // The extra is a string of the selected cart lines; it must name the listing that was just
        // added.
        assertTrue(next.getStringExtra("selected_carts_list").contains("L2001-1"));
    }

    /**
     * Records the latest dialog before the click, so an older dialog still on record is not
     * mistaken for the new one. The wait also requires the decor to be attached, so views inside
     * the dialog are in place before the caller clicks them. Returns that decor as the root for
     * lookups.
     */
    private static View openPanel(GoodsDetailActivity detail, int button) {
        Dialog last = ShadowDialog.getLatestDialog();
        detail.findViewById(button).performClick();
        StubShop.await("the attribute dialog", () -> ShadowDialog.getLatestDialog() != last
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().isAttachedToWindow());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
