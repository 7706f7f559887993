/*
 * Drives the home screen with Robolectric against StubShop and checks that each area entrance
 * starts ShoppeAreaActivity with the goods predicted from stubs/server/catalog.json. The helper
 * open consumes the next started intent, builds the area activity from it and waits for its grid
 * to fill, so each click has to be followed by its open call before the next click. shownTitles
 * lays the grid out tall enough to bind its rows and collects their titles as a set, which
 * freeTitles and titlesTagged build the same way from the catalogue. The second test skips the
 * screens and drives ProductListPresenter directly, with Answers recording what the presenter
 * reports.
 */
package com.cydavo.shop.pages.goods.act;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.request.GoodsListReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew2;
import com.cydavo.shop.base.entity.responsenew.ActProductRes;
import com.cydavo.shop.contracts.ActProductView;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.presenter.ProductListPresenter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's presale, top sellers and new arrivals entrances and its "App Only" ad
 * open ShoppeAreaActivity with that area's goods from the stand-in's catalogue; the area's
 * free-shipping filter keeps the goods that ship free.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaJobTest {

    @Test
    public void areaListsFromTheHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        View decor = home.getWindow().getDecorView();
        RecyclerView feed = home.findViewById(R.id.rv_home_center);
        // The home feed only binds rows inside its laid-out height, so each poll lays it out again
        // at 1080 by 20000 pixels until both the presale entrance and the bottom ad row have been
        // bound.
        StubShop.await("home entrances and ads", () -> {
            FlashJobTest.layout(feed, 1080, 20000);
            return GoodsListJobTest.find(decor, R.id.ll_presale) != null && GoodsListJobTest.find(decor, R.id.al_home_banner_bottom) != null;
        });
        // The catalogue path is relative to the working directory of the test run; its products
        // array drives every expected set below.
        JsonObject catalog = new JsonParser().parse(new FileReader("stubs/server/catalog.json")).getAsJsonObject();

        GoodsListJobTest.find(decor, R.id.ll_presale).performClick();
        // Set equality: the area must show exactly the catalogue products tagged presale, no more
        // and no fewer, with order ignored.
        assertEquals(titlesTagged(catalog, "presale"), shownTitles(open(app, "Pre-sale")));
        GoodsListJobTest.find(decor, R.id.ll_top_sellers).performClick();
        ShoppeAreaActivity topSellers = open(app, "Top Sellers");
        // Top sellers is checked only by count, half the catalogue's products with integer
        // division, so a catalogue of 25 products expects 12 distinct titles.
        assertEquals(catalog.getAsJsonArray("products").size() / 2, shownTitles(topSellers).size());
        // Filter -> free shipping -> Apply reloads the area with the goods that ship free
        GoodsListJobTest.find(topSellers.getWindow().getDecorView(), R.id.tv_filter_btn).performClick();
        // The free-shipping radio button and Apply are looked up on the area activity itself,
        // because the filter panel opened by the previous click lives in its window.
        topSellers.findViewById(R.id.rbtn_free_shipping).performClick();
        topSellers.findViewById(R.id.tv_apply).performClick();
        // Apply triggers a reload, so this waits instead of asserting at once; it passes once the
        // grid is non-empty and every shown title is a free-shipping title.
        StubShop.await("free-shipping top sellers", () -> !shownTitles(topSellers).isEmpty() && freeTitles(catalog).containsAll(shownTitles(topSellers)));
        GoodsListJobTest.find(decor, R.id.ll_new_arrivals).performClick();
        // New arrivals is checked only by count: 24 distinct titles shown.
        assertEquals(24, shownTitles(open(app, "New Arrivals")).size());

        // the bottom ad "App Only" (type 10) opens the app-only area
        ViewGroup bottomAds = (ViewGroup) GoodsListJobTest.find(decor, R.id.al_home_banner_bottom);
        ((ViewGroup) bottomAds.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(titlesTagged(catalog, "app"), shownTitles(open(app, "App Only")));
    }

    /**
     * The area kinds no home entrance opens: free shipping (3) and deals (4) load their own lists;
     * a page past the end reaches the screen as the empty error (-1).
     */
    @Test
    public void areaKindsLoadTheirListsAndAnEmptyPageIsAnError() throws Exception {
        // No activity is built here; the presenter reports straight to Answers, so only StubShop
        // needs to run.
        StubShop.start(RuntimeEnvironment.getApplication());
        JsonObject catalog = new JsonParser().parse(new FileReader("stubs/server/catalog.json")).getAsJsonObject();
        Answers answers = new Answers();
        ProductListPresenter presenter = new ProductListPresenter(answers);

        // Kind 3 must return at least one product, and every one must be a catalogue product whose
        // free field is 1.
        presenter.loadGoodsList(new GoodsListReqEntity(), 3, false);
        StubShop.await("free shipping", () -> answers.goods != null);
        assertTrue(answers.goods.size() > 0);
        for (GoodsEntity g : answers.goods) {
            // The title doubles as the assertion message, so a failure names the offending
            // product.
            assertTrue(g.getTitle(), freeTitles(catalog).contains(g.getTitle()));
        }

        // Cleared so the next wait sees the deals answer rather than the free-shipping list still
        // stored.
        answers.goods = null;
        presenter.loadGoodsList(new GoodsListReqEntity(), 4, false);
        StubShop.await("deals", () -> answers.goods != null);
        for (GoodsEntity g : answers.goods) {
            // Each deal costs at most 65% of its original price, with one cent of slack for
            // rounding: an original of 20.00 allows up to 13.01.
            assertTrue(g.getTitle(), g.getNowprice() <= g.getOrigprice() * 0.65 + 0.01);
        }

        GoodsListReqEntity pastTheEnd = new GoodsListReqEntity();
        // Page 99 lies past the end of the list, so the presenter reports an error instead of
        // goods; goods still holds the deals list, which is why the wait below watches error.
        pastTheEnd.setPage(99);
        presenter.loadGoodsList(pastTheEnd, 4, false);
        StubShop.await("empty page", () -> answers.error != null);
        assertEquals(-1, (int) answers.error);
    }

    /**
     * Takes the next intent the application started, checks that it targets ShoppeAreaActivity,
     * builds that activity from it and checks the toolbar title, then returns once the grid
     * adapter has at least one item.
     */
    private static ShoppeAreaActivity open(Application app, String title) {
        Intent toArea = shadowOf(app).getNextStartedActivity();
        assertEquals(ShoppeAreaActivity.class.getName(), toArea.getComponent().getClassName());
        ShoppeAreaActivity area = Robolectric.buildActivity(ShoppeAreaActivity.class, toArea).setup().get();
        assertEquals(title, ((TextView) area.findViewById(R.id.tv_toolbar_title)).getText().toString());
        RecyclerView goods = area.findViewById(R.id.goods_grid);
        StubShop.await(title + " goods", () -> goods.getAdapter().getItemCount() > 0);
        return area;
    }

    /**
     * Lays the grid out at 1080 by 40000 pixels so its rows are bound as children, then reads each
     * child's title; children without a title view are skipped and equal titles collapse into one
     * entry.
     */
    private static Set<String> shownTitles(ShoppeAreaActivity area) {
        RecyclerView goods = area.findViewById(R.id.goods_grid);
        FlashJobTest.layout(goods, 1080, 40000);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < goods.getChildCount(); i++) {
            TextView title = goods.getChildAt(i).findViewById(R.id.tv_grid_adapter_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static Set<String> freeTitles(JsonObject catalog) {
        Set<String> free = new HashSet<>();
        for (JsonElement p : catalog.getAsJsonArray("products")) {
            if (((JsonObject) p).get("free").getAsInt() == 1) {
                free.add(((JsonObject) p).get("title").getAsString());
            }
        }
        return free;
    }

    /**
     * Collects titles of products whose tags array contains tag; a product listing the tag twice
     * still appears once, since the result is a set.
     */
    private static Set<String> titlesTagged(JsonObject catalog, String tag) {
        Set<String> titles = new HashSet<>();
        for (JsonElement p : catalog.getAsJsonArray("products")) {
            for (JsonElement t : ((JsonObject) p).getAsJsonArray("tags")) {
                if (t.getAsString().equals(tag)) {
                    titles.add(((JsonObject) p).get("title").getAsString());
                }
            }
        }
        return titles;
    }

    /**
     * Records the presenter's callbacks: the goods list, copied into a new list, and the error
     * type; both stay null until a callback arrives, which the waits in the test poll for.
     */
    private static class Answers implements ActProductView {
        List<GoodsEntity> goods;
        Integer error;

        @Override
        public void showActProducts(InfoBaseJsonForNew2<ActProductRes> data, String tag) {
            goods = new ArrayList<>(data.getData().getPblist());
        }

        @Override
        public void showActError(int type, String msg) {
            // Only the type is kept; the message is dropped.
            error = type;
        }

        @Override
        public String getRequestTag() {
            return "AreaJobTest";
        }
    }
}
