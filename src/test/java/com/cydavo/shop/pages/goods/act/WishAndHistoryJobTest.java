/*
 * Covers the user centre's wish list and browsing history with two independent tests. Each test
 * starts StubShop and reaches its screen through the home activity's fourth tab. Test data goes in
 * before any screen exists: wishes through WishPresenter.addToWish, with one await per wish, and
 * history rows straight into ScanHistoryDao. The private helpers turn the next started intent into
 * a built activity, read a list's item count or item, and ask the server for the wish count
 * through a second WishPresenter. That way each removal is checked both on screen and at its
 * source.
 */
package com.cydavo.shop.pages.goods.act;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.request.DelWishEntityReq;
import com.cydavo.shop.base.entity.request.SaveWishReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.db.ScanHistoryDao;
import com.cydavo.shop.pages.home.CartJobTest;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.ttshop.view.WishView;
import com.cydavo.ttshop.wish.WishPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wish list and the browsing history, both opened from the user centre.
 */
@RunWith(RobolectricTestRunner.class)
public class WishAndHistoryJobTest {

    /**
     * Twenty-five products, one more than a wish page of 24, so the list needs a second page to
     * show them all.
     */
    private static final String[] SPUS = {"P1001", "P1002", "P1003", "P1004", "P1005", "P1006", "P1007", "P1008",
            "P1009", "P1010", "P1011", "P1012", "P2001", "P2002", "P2003", "P2004", "P2005", "P2006", "P3001", "P3002",
            "P3003", "P3004", "P3005", "P3006", "P4001"};

    @Test
    public void wishListFromTheUserCentrePagesBy24AndRemovesInEditMode() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        // A fresh email for each run keeps the account's wish list empty before the 25 wishes are
        // added.
        CartJobTest.logIn("wish" + System.nanoTime() + "@test.example");
        // 25 hearts, through the presenter the goods cells' heart uses
        for (String spu : SPUS) {
            // Each product maps to its first listing; for example, "P1001" becomes "L1001-1".
            addWish("L" + spu.substring(1) + "-1");
        }

        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // Idling runs the switch to tab index 3, the user centre, before the row that starts
        // WishListActivity is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.rl_user_center_review).performClick();
        WishListActivity wishes = open(app, WishListActivity.class);
        // The first page stops at 24 of the 25 wishes. P4001 was added last, so its "L4001-1" must
        // lead the newest-first list.
        StubShop.await("first wish page", () -> count(wishes, R.id.rv_wishlist_exist) == 24);
        // newest first
        assertEquals("L4001-1", ((GoodsEntity) itemOf(wishes, R.id.rv_wishlist_exist, 0)).getListingId());
        ((BGARefreshLayout) wishes.findViewById(R.id.srl_wish_list_refresh)).beginLoadingMore();
        // Loading more fetches the second page, which adds the one remaining wish and makes 25.
        StubShop.await("second wish page", () -> count(wishes, R.id.rv_wishlist_exist) == 25);

        // edit mode: mark the newest and remove it
        wishes.findViewById(R.id.ibtn_delete_edit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView delete = wishes.findViewById(R.id.rv_wish_delete);
        // Measuring and laying out the delete list at 1080 by 20000 px creates its view holders;
        // without that, findViewHolderForAdapterPosition returns null.
        delete.measure(0, 0);
        delete.layout(0, 0, 1080, 20000);
        delete.findViewHolderForAdapterPosition(0).itemView.performClick();
        wishes.findViewById(R.id.btn_remove).performClick();
        // The remove button asks for confirmation first, and only the positive button sends the
        // delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_positive).performClick();
        StubShop.await("wish removed", () -> delete.getAdapter().getItemCount() == 24);
        // The server's count must match the 24 rows left, which shows the removal reached the
        // server and not only the screen.
        assertEquals(24, wishesOnServer());
    }

    @Test
    public void historyFromTheUserCentreShowsNewestFirstAndRemovesInEditMode() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        ScanHistoryDao dao = new ScanHistoryDao();
        for (String listing : new String[]{"L1001-1", "L1002-1", "L1003-1"}) {
            GoodsEntity goods = new GoodsEntity();
            goods.setListingId(listing);
            goods.setTitle("Goods " + listing);
            goods.setNowprice(8.5);
            goods.setOrigprice(10);
            long now = System.currentTimeMillis();
            // Waiting until the clock passes the previous reading gives each save a later
            // millisecond, which fixes the newest-first order of the three rows.
            StubShop.await("the next millisecond", () -> System.currentTimeMillis() > now);
            dao.save(goods);   // as the detail overview saves a viewed product
        }

        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(3).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView menu = home.findViewById(R.id.rv_user_center_menu);
        // Position 1 of the user centre menu starts HistoryActivity.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        HistoryActivity history = open(app, HistoryActivity.class);
        StubShop.await("history shown", () -> count(history, R.id.rv_products) == 3);
        // L1003-1 was saved last, so it comes first.
        assertEquals("L1003-1", ((GoodsEntity) itemOf(history, R.id.rv_products, 0)).getListingId());

        history.findViewById(R.id.ibtn_delete_edit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView delete = history.findViewById(R.id.rv_wish_delete);
        delete.measure(0, 0);
        delete.layout(0, 0, 1080, 20000);
        delete.findViewHolderForAdapterPosition(0).itemView.performClick();
        history.findViewById(R.id.btn_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_positive).performClick();
        // Removing position 0 takes away L1003-1, which leaves two rows.
        StubShop.await("history removed", () -> delete.getAdapter().getItemCount() == 2);
        List<String> left = new ArrayList<>();
        for (GoodsEntity g : dao.findAll()) {
            left.add(g.getListingId());
        }
        // The DAO keeps the newest-first order, so L1002-1 comes before L1001-1.
        assertEquals(java.util.Arrays.asList("L1002-1", "L1001-1"), left);
    }

    /**
     * Takes the next started intent, fails if it targets another class, and builds and sets up
     * that activity from it so its extras reach it.
     */
    private static <T extends android.app.Activity> T open(Application app, Class<T> cls) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Returns -1 while the list or its adapter is missing, so awaits that compare against a count
     * keep waiting instead of throwing.
     */
    private static int count(android.app.Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static Object itemOf(android.app.Activity activity, int listId, int position) {
        // Both the wish list and the history list use GoodsGridAdapter, whose item at the given
        // position is returned here.
        return ((com.cydavo.shop.pages.goods.adapter.GoodsGridAdapter) ((RecyclerView) activity.findViewById(listId)).getAdapter()).getItem(position);
    }

    private static void addWish(String listingId) {
        // A one-element array lets the anonymous callback record the result, which the await below
        // then reads.
        boolean[] saved = {false};
        SaveWishReqEntity entity = new SaveWishReqEntity();
        entity.setListingId(listingId);
        new WishPresenter(new WishView() {
            public void showWishList(List<GoodsEntity> wishList) { }
            public void showRefreshedWishList(List<GoodsEntity> wishList) { }
            public void appendWishList(List<GoodsEntity> wishList) { }
            public void showLoadMoreError(String errMsg) { }
            public void showError(int errCode, String errMsg) { }
            public void showLoadError(String errMsg) { }
            // A failed save fails the test with the server's message; a successful one sets the
            // flag that ends the wait.
            public void onSaveResult(boolean success, int errCode, String errMsg) {
                assertTrue(errMsg, success);
                saved[0] = true;
            }
            public void onDeleteSuccess(InfoBaseJsonForNew<EmptyEntity> deleteResult) { }
            public DelWishEntityReq getDelWishRequest() {
                return null;
            }
            public String getTag() {
                return "wish";
            }
            public void showLoginRequired(String errMsg) { }
        }).addToWish(entity);
        StubShop.await("wish saved", () -> saved[0]);
    }

    /** The account's wish count as the wish list presenter reads it from the stand-in. */
    private static int wishesOnServer() {
        // A value of -1 means no answer yet; the await ends once showWishList sets a count of zero
        // or more.
        int[] n = {-1};
        com.cydavo.shop.base.entity.requestnew.QueryWishListEntityRes q = new com.cydavo.shop.base.entity.requestnew.QueryWishListEntityRes();
        q.setPage(1);
        // Page 1 with a size of 100 returns every wish these tests create in a single answer.
        q.setSize(100);
        new WishPresenter(new WishView() {
            public void showWishList(List<GoodsEntity> wishList) {
                // A null list counts as zero wishes.
                n[0] = wishList == null ? 0 : wishList.size();
            }
            public void showRefreshedWishList(List<GoodsEntity> wishList) { }
            public void appendWishList(List<GoodsEntity> wishList) { }
            public void showLoadMoreError(String errMsg) { }
            public void showError(int errCode, String errMsg) { }
            public void showLoadError(String errMsg) {
                // A load error fails the test at once, instead of leaving the count at -1.
                throw new AssertionError(errMsg);
            }
            public void onSaveResult(boolean success, int errCode, String errMsg) { }
            public void onDeleteSuccess(InfoBaseJsonForNew<EmptyEntity> deleteResult) { }
            public DelWishEntityReq getDelWishRequest() {
                return null;
            }
            public String getTag() {
                return "wish-count";
            }
            public void showLoginRequired(String errMsg) { }
        }).loadWishList(q);
        StubShop.await("wish count", () -> n[0] >= 0);
        return n[0];
    }
}
