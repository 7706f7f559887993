package com.cydavo.shop.pages.home;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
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
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.presenter.cart.CartPresenter;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.ttshop.api2.UserApi;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.util.UserMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J16, the cart: a guest's goods live in the local database and show on the Cart tab by warehouse
 * with the spend-X discount; checkout sends the guest to log in, and at login the goods go to the
 * account and its server cart.
 */
@RunWith(RobolectricTestRunner.class)
public class CartJobTest {

    @Test
    public void guestCartShowsOnTheCartTabAndGoesToTheAccountAtLogin() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        assertFalse(DataControl.getInstance().isLoggedIn());
        // as the attribute dialog adds for a guest: a plain phone case twice, a spend-$50-save-$5 item once
        addAsGuest(app, "L1001-1", 2);
        addAsGuest(app, "L1005-1", 1);

        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        tabs.getTabAt(2).select();
        RecyclerView list = awaitCart(home, 4);
        // warehouse header, promotion row, its item, the plain item
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(2, list.getAdapter().getItemViewType(1));
        TextView total = home.findViewById(R.id.tv_shoppingcart_price_price_count);
        assertTrue(total.getText().toString(), total.getText().toString().contains("67.57"));   // 2 x 6.29 + 59.99 - 5
        TextView badge = tabs.getTabAt(2).getCustomView().findViewById(R.id.tv_home_count_msg);
        StubShop.await("cart badge", () -> "2".equals(badge.getText().toString()));

        home.findViewById(R.id.bt_shoppingcart_checkout).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginOrRegistActivity.class.getName(), next.getComponent().getClassName());

        String email = "cart" + System.nanoTime() + "@test.example";
        logIn(email);
        assertEquals(0, new CartGoodsDao().countByEmail("guest@shop.example"));
        assertEquals(2, new CartGoodsDao().countByEmail(email));

        // back on the Cart tab the goods are pushed to the account's server cart and shown from it
        tabs.getTabAt(0).select();
        tabs.getTabAt(2).select();
        StubShop.await("local goods pushed", () -> new CartGoodsDao().listUnsynced().isEmpty());
        tabs.getTabAt(0).select();
        tabs.getTabAt(2).select();
        list = awaitCart(home, 4);
        CartGoodsEntity plain = (CartGoodsEntity) ((com.cydavo.shop.pages.adapter.ShoppingCartAdapter) list.getAdapter()).getCartGoods().get(3);
        assertEquals("L1001-1", plain.getListingId());
        assertTrue(plain.getLid() > 0);
    }

    static void addAsGuest(Application app, String listingId, int qty) {
        CartGoodsEntity entity = new CartGoodsEntity();
        entity.setListingId(listingId);
        entity.setQty(qty);
        entity.setStorageId(1);
        entity.setStorageName("China Warehouse");
        new CartPresenter(entity, new ValueLoadView() {
            @Override
            public String getValue() {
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
        CartUtils.refreshCartQty();
    }

    static RecyclerView awaitCart(HomeTabActivity home, int rows) {
        StubShop.await("cart with " + rows + " rows", () -> {
            RecyclerView list = home.findViewById(R.id.rcv_product);
            return list != null && list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
        });
        return home.findViewById(R.id.rcv_product);
    }

    /** Registers and logs in through UserApi and LoginPresenter, as the login dialog does. */
    public static void logIn(String email) {
        boolean[] registered = {false};
        RegisterEntityReq register = new RegisterEntityReq();
        register.setEmail(email);
        register.setPwd("secret12");
        register.setCountryShort("US");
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
            public String getAccount() {
                return email;
            }
        }).login(login);
        StubShop.await("logged in", () -> DataControl.getInstance().isLoggedIn());
        assertNotNull(DataControl.getInstance().getUser().getLoginToken());
    }
}
