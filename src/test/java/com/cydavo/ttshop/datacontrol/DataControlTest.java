/*
 * Tests DataControl's guest, login and logout cycle against a Robolectric database and shared
 * preferences. Each test inits the singleton, may seed cart rows directly through CartGoodsDao,
 * acts, and then checks the in-memory user, the last_user key in the app_share preferences and the
 * cart table. Observer callbacks are recorded as strings, so both which events fire and their
 * order are checked. A restart is imitated by loading a fresh DataCollection from the cache and
 * calling init again, which must restore the same logged-in or guest state.
 */
package com.cydavo.ttshop.datacontrol;

import android.app.Application;
import android.content.Context;

import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.shop.db.DatabaseManager;
import com.cydavo.ttshop.observe.Observer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * DataControl as the app drives it: init at start-up (guest or cached user), login, logout, with
 * the user kept in shared preferences and the local cart in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class DataControlTest {

    private static final String GUEST = "guest@shop.example";
    private static final String ANN = "ann@mail.test";

    private Application app;
    /**
     * Seeds and inspects rows directly, bypassing DataControl; it relies on DatabaseManager having
     * been initialised in setUp.
     */
    private final CartGoodsDao cart = new CartGoodsDao();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DatabaseManager.getInstance().init(app);
    }

    /**
     * Every seeded row uses storage 1, so one user's rows here differ only by listing id; save
     * must report success or the test stops early.
     */
    private void addToCart(String email, String listingId, int qty) {
        CartGoodsEntity e = new CartGoodsEntity();
        e.setEmail(email);
        e.setListingId(listingId);
        e.setStorageId(1);
        e.setQty(qty);
        assertTrue(cart.save(e));
    }

    private void recordEvents(DataCollection collection) {
        collection.addObserver(new Observer() {
            @Override public void onDataChanged() { events.add("change"); }
            @Override public void onInvalidData() { events.add("invalid"); }
            @Override public void onCartChanged() { events.add("cart"); }
        });
    }

    private static UserEntity ann() {
        UserEntity u = new UserEntity();
        u.setEmail(ANN);
        u.setPassword("secret99");
        u.setName("Ann");
        return u;
    }

    /**
     * Gives null when the key was never written; the guest test expects the empty string instead.
     */
    private String lastUser() {
        return app.getSharedPreferences("app_share", Context.MODE_PRIVATE).getString("last_user", null);
    }

    @Test
    public void initWithoutCachedUserIsGuest() {
        DataControl dc = DataControl.getInstance();
        dc.init(app);

        assertFalse(dc.isLoggedIn());
        assertEquals("", dc.getUser().getEmail());
        // Guest init stores an empty last_user rather than leaving the key absent.
        assertEquals("", lastUser());

        // A null user is refused and the app stays a guest.
        dc.login(null, false);
        assertFalse(dc.isLoggedIn());
    }

    @Test
    public void loginMovesGuestCartAndUserSurvivesRestart() {
        DataControl dc = DataControl.getInstance();
        dc.init(app);
        recordEvents(dc.getDataCollection());
        // Cleared after registering, so only events caused by the steps below are counted.
        events.clear();

        addToCart(ANN, "A", 5);   // Ann's own cart from an earlier session
        addToCart(GUEST, "A", 2); // guest adds the same goods
        addToCart(GUEST, "B", 1); // and new goods

        UserEntity user = ann();
        dc.login(user, false);

        assertTrue(dc.isLoggedIn());
        assertSame(user, dc.getUser());
        assertEquals(ANN, dc.getUser().getEmail());
        assertEquals(ANN, lastUser());
        // A login gives exactly one cart event and no change or invalid event.
        assertEquals(Arrays.asList("cart"), events);
        // Guest goods Ann lacks move to her; guest goods she already has are dropped (her qty is kept).
        assertEquals(0, cart.countByEmail(GUEST));
        List<CartGoodsEntity> rows = cart.listByEmail(ANN);
        assertEquals(2, rows.size());
        for (CartGoodsEntity r : rows) {
            assertEquals("A".equals(r.getListingId()) ? 5 : 1, r.getQty());
        }
        // cartqty counts rows, not units: Ann ends with A x5 and B x1, giving 2, not 6.
        assertEquals(2, dc.getUser().getCartqty());

        // Restart: the cached user comes back from shared preferences and init picks logged-in.
        UserEntity cached = new DataCollection().loadCache(app).getUser();
        assertEquals(ANN, cached.getEmail());
        assertEquals("Ann", cached.getName());
        // The cache keeps isLogin as 1 for a logged-in user, and cartqty is stored with it.
        assertEquals(1, cached.getIsLogin());
        assertEquals(2, cached.getCartqty());
        dc.init(app);
        assertTrue(dc.isLoggedIn());
        assertEquals(ANN, dc.getUser().getEmail());
        assertEquals(2, cart.countByEmail(ANN));
    }

    @Test
    public void logoutReturnsToGuestAndClearsCachedUser() {
        DataControl dc = DataControl.getInstance();
        dc.init(app);
        addToCart(GUEST, "A", 1);
        dc.login(ann(), false);
        assertTrue(dc.isLoggedIn());
        // The observer is added only after login, so the events list reflects the logout alone.
        recordEvents(dc.getDataCollection());
        events.clear();

        dc.logout();

        assertFalse(dc.isLoggedIn());
        assertEquals("", dc.getUser().getEmail());
        assertEquals(0, dc.getUser().getIsLogin());
        assertEquals(0, dc.getUser().getCartqty());
        // Logout fires a cart event first, then invalid, and no change event.
        assertEquals(Arrays.asList("cart", "invalid"), events);
        // Logout leaves the user's local cart rows alone.
        assertEquals(1, cart.countByEmail(ANN));

        UserEntity cached = new DataCollection().loadCache(app).getUser();
        assertEquals("", cached.getEmail());
        assertEquals(0, cached.getIsLogin());
        dc.init(app);
        assertFalse(dc.isLoggedIn());
        assertEquals("", dc.getUser().getEmail());
    }
}
