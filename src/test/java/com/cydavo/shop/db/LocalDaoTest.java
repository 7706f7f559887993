package com.cydavo.shop.db;

import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.db.RemindEntity;
import com.cydavo.shop.base.entity.db.SearchEntity;
import com.cydavo.shop.base.entity.responsenew.WishGoodEntityRes;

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
import static org.junit.Assert.assertTrue;

/**
 * The DAOs on Robolectric's SQLite, opened the way the app opens them: through
 * DatabaseManager.init with the application context (a fresh database file per test).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDaoTest {

    private static final String GUEST = "guest@shop.example";
    private static final String ANN = "ann@mail.test";

    private final CartGoodsDao cart = new CartGoodsDao();

    @Before
    public void openDatabase() {
        DatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static CartGoodsEntity item(String email, String listingId, int storageId, int qty, long updateTime) {
        CartGoodsEntity e = new CartGoodsEntity();
        e.setEmail(email);
        e.setListingId(listingId);
        e.setStorageId(storageId);
        e.setQty(qty);
        e.setUpdateTime(updateTime);
        return e;
    }

    private static List<String> keys(List<CartGoodsEntity> rows) {
        List<String> out = new ArrayList<>();
        for (CartGoodsEntity r : rows) {
            out.add(r.getListingId() + "@" + r.getStorageId() + "x" + r.getQty());
        }
        return out;
    }

    /** wt is System.currentTimeMillis(); wait (briefly) for the clock to tick so saves get distinct wt. */
    private static void nextMillisecond() throws InterruptedException {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 100 && System.currentTimeMillis() == now; i++) {
            Thread.sleep(1);
        }
        assertTrue("clock did not advance", System.currentTimeMillis() != now);
    }

    @Test
    public void searchHistoryUpsertsOnWordAndListsNewestFirst() throws Exception {
        SearchHistoryDao dao = new SearchHistoryDao();
        for (String word : new String[]{"phone", "case", "cable"}) {
            SearchEntity s = new SearchEntity();
            s.setWord(word);
            s.setQty(1);
            assertTrue(dao.save(s));
            nextMillisecond();
        }
        // Searching "phone" again updates its row (qty overwritten, not added) and moves it to the top.
        SearchEntity again = new SearchEntity();
        again.setWord("phone");
        again.setQty(7);
        assertTrue(dao.save(again));

        List<SearchEntity> all = dao.findAll();
        List<String> words = new ArrayList<>();
        for (SearchEntity s : all) {
            words.add(s.getWord());
        }
        assertEquals(Arrays.asList("phone", "cable", "case"), words);
        assertEquals(7, all.get(0).getQty());

        assertFalse(dao.save(null));
        dao.deleteAll();
        assertTrue(dao.findAll().isEmpty());
    }

    @Test
    public void cartSaveMergesSameGoodsAndStorageAndListsPerEmail() {
        long t0 = 1_700_000_000_000L; // millisecond times, as the app stores them
        assertTrue(cart.save(item(GUEST, "A", 1, 2, t0)));
        // Same listing, same storage (sku/warehouse), same email: one row, qty added, time replaced.
        assertTrue(cart.save(item(GUEST, "A", 1, 3, t0 + 2000)));
        // Same listing in another storage is a separate row; so is the same goods for another email.
        assertTrue(cart.save(item(GUEST, "A", 2, 1, t0 + 1000)));
        assertTrue(cart.save(item(GUEST, "B", 1, 4, t0 + 500)));
        assertTrue(cart.save(item(ANN, "A", 1, 9, t0)));

        assertTrue(cart.exists(item(GUEST, "A", 2, 0, 0)));
        assertFalse(cart.exists(item(GUEST, "B", 2, 0, 0)));

        // The cart count is the number of rows (goods lines), not the sum of quantities.
        assertEquals(3, cart.countByEmail(GUEST));
        assertEquals(1, cart.countByEmail(ANN));
        assertEquals(0, cart.countByEmail("nobody@mail.test"));

        // Ordered by storage, then newest first within a storage.
        List<CartGoodsEntity> rows = cart.listByEmail(GUEST);
        assertEquals(Arrays.asList("A@1x5", "B@1x4", "A@2x1"), keys(rows));

        // The stored time must come back as stored (the app writes System.currentTimeMillis()).
        assertEquals(t0 + 2000, rows.get(0).getUpdateTime());
    }

    @Test
    public void cartQuantityDefaultBuyAndDeletes() {
        long t = 1000;
        cart.save(item(GUEST, "A", 1, 2, t));
        cart.save(item(GUEST, "A", 2, 2, t));
        cart.save(item(GUEST, "B", 1, 1, t));
        cart.save(item(ANN, "A", 1, 6, t));

        // updateQty sets the quantity (not adds) for exactly that listing/email/storage.
        assertTrue(cart.updateQty(item(GUEST, "A", 1, 10, t)));
        CartGoodsEntity buy = item(GUEST, "B", 1, 0, t);
        buy.setDefaultBuy("1");
        assertTrue(cart.updateDefaultBuy(buy));
        List<CartGoodsEntity> rows = cart.listByEmail(GUEST);
        assertEquals(Arrays.asList("A@1x10", "B@1x1", "A@2x2"), keys(rows));
        assertEquals("0", rows.get(0).getDefaultBuy());
        assertEquals("1", rows.get(1).getDefaultBuy());
        assertEquals(6, cart.listByEmail(ANN).get(0).getQty());

        // isStored deletes one row by listing/email/storage and reports whether a row went.
        assertTrue(cart.isStored(item(GUEST, "A", 2, 0, t)));
        assertFalse(cart.isStored(item(GUEST, "A", 2, 0, t)));

        // deleteForEmail removes the listed goods in every storage, for that email only.
        cart.save(item(GUEST, "A", 3, 1, t));
        assertTrue(cart.deleteForEmail(Arrays.asList(item(null, "A", 0, 0, 0)), GUEST));
        assertEquals(Arrays.asList("B@1x1"), keys(cart.listByEmail(GUEST)));
        assertEquals(1, cart.countByEmail(ANN));

        // The guest cart can never be "transferred" onto itself (that would delete it).
        assertFalse(cart.transferToEmail(GUEST));
        assertEquals(1, cart.countByEmail(GUEST));
    }

    @Test
    public void cartSyncMarksRowsAllOrNothingAndReplacesSyncedRows() {
        cart.save(item(ANN, "A", 1, 2, 100));
        cart.save(item(ANN, "B", 1, 1, 200));
        CartGoodsEntity synced = item(ANN, "C", 1, 1, 300);
        synced.setIsSync(1);
        cart.save(synced);

        List<CartGoodsEntity> unsynced = cart.listUnsynced();
        assertEquals(Arrays.asList("A@1x2", "B@1x1"), keys(sorted(unsynced)));

        // One entity without a stored row: nothing is committed.
        List<CartGoodsEntity> withMissing = new ArrayList<>(unsynced);
        withMissing.add(item(ANN, "Z", 9, 1, 0));
        assertFalse(cart.markSyncedAndSave(withMissing));
        assertEquals(2, cart.listUnsynced().size());

        assertTrue(cart.markSyncedAndSave(cart.listUnsynced()));
        assertTrue(cart.listUnsynced().isEmpty());
        assertEquals(3, cart.countByEmail(ANN));

        // A server cart replaces the synced rows; an unsynced local row of the same goods is kept
        // with its local qty and marked synced.
        cart.save(item(ANN, "D", 1, 4, 400));
        assertTrue(cart.replaceForEmail(new ArrayList<>(Arrays.asList(
                item(null, "A", 1, 8, 500), item(null, "D", 1, 1, 500))), ANN));
        assertEquals(Arrays.asList("A@1x8", "D@1x4"), keys(sorted(cart.listByEmail(ANN))));
        assertTrue(cart.listUnsynced().isEmpty());
    }

    private static List<CartGoodsEntity> sorted(List<CartGoodsEntity> rows) {
        List<CartGoodsEntity> copy = new ArrayList<>(rows);
        copy.sort((a, b) -> a.getListingId().compareTo(b.getListingId()));
        return copy;
    }

    @Test
    public void wishSyncReplacesTableAndDeletesByListingIds() {
        WishDao dao = new WishDao();
        assertTrue(dao.save(wish("old", 2.5)));

        // syncWish replaces the whole table with the server's list.
        dao.syncWish(Arrays.asList(wish("a", 1.0), wish("b", 2.0), wish("c", 3.0)));
        List<WishGoodEntityRes> all = dao.queryAll();
        List<String> ids = new ArrayList<>();
        for (WishGoodEntityRes w : all) {
            ids.add(w.getListingId());
            assertEquals(1, w.getWish());
        }
        java.util.Collections.sort(ids);
        assertEquals(Arrays.asList("a", "b", "c"), ids);

        assertEquals(2, dao.deleteWishes("a,c"));
        assertEquals(0, dao.deleteWishes(""));
        List<WishGoodEntityRes> left = dao.queryAll();
        assertEquals(1, left.size());
        assertEquals("b", left.get(0).getListingId());
        assertEquals(2.0, left.get(0).getNowprice(), 0.0);

        // An empty server list clears the local wishes.
        dao.syncWish(null);
        assertTrue(dao.queryAll().isEmpty());
    }

    private static WishGoodEntityRes wish(String listingId, double price) {
        WishGoodEntityRes w = new WishGoodEntityRes();
        w.setListingId(listingId);
        w.setStorageId(1);
        w.setNowprice(price);
        w.setTitle("t-" + listingId);
        return w;
    }

    @Test
    public void remindSaveUpsertsOnListingId() {
        RemindDao dao = new RemindDao();
        assertTrue(dao.save(remind("A", 1000L, "first")));
        assertTrue(dao.save(remind("B", 2000L, "other")));
        assertTrue(dao.save(remind("A", 3000L, "moved")));

        List<RemindEntity> all = dao.listAll();
        assertEquals(2, all.size());
        RemindEntity a = "A".equals(all.get(0).getListingId()) ? all.get(0) : all.get(1);
        assertEquals(3000L, a.getRemindTime());
        assertEquals("moved", a.getReminderMessage());
        assertTrue(dao.exists("A"));

        assertEquals(1, dao.deleteById(a.getId()));
        assertFalse(dao.exists("A"));
        assertEquals(1, dao.deleteByListingId("B"));
        assertTrue(dao.listAll().isEmpty());
        assertFalse(dao.save(null));
    }

    private static RemindEntity remind(String listingId, long time, String msg) {
        RemindEntity r = new RemindEntity();
        r.setListingId(listingId);
        r.setRemindTime(time);
        r.setReminderMessage(msg);
        return r;
    }
}
