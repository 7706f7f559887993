/*
 * Follows the home screen's second top banner into the full-gift goods screen and checks that it
 * lists exactly the catalogue products of one promotion. The test polls the home feed until the
 * top banner row holds two ads, clicks the second one and rebuilds the activity from the recorded
 * intent. It then derives the expected titles from stubs/server/catalog.json in two passes:
 * promotion code to SPUs, then SPUs to product titles. Finally it polls the goods grid through
 * titles() until the shown set matches.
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
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's "Spend $50, save $5" ad opens FullGiftGoodsActivity with that
 * promotion's goods.
 */
@RunWith(RobolectricTestRunner.class)
public class FullGiftJobTest {

    @Test
    public void spendXPromotionFromTheHomeAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        View decor = home.getWindow().getDecorView();
        RecyclerView feed = home.findViewById(R.id.rv_home_center);
        // StubShop.await re-runs this check until it returns true; the feed is laid out again on
        // every poll so that rows which arrive later also get views.
        StubShop.await("top ads", () -> {
            FlashJobTest.layout(feed, 1080, 20000);
            View ads = GoodsListJobTest.find(decor, R.id.al_home_banner_top);
            // Exactly two children are required because the click below goes to the child at index
            // 1.
            return ads != null && ((ViewGroup) ads).getChildCount() == 2;
        });
        ViewGroup topAds = (ViewGroup) GoodsListJobTest.find(decor, R.id.al_home_banner_top);
        ((ViewGroup) topAds.getChildAt(1)).getChildAt(0).performClick();
        // getNextStartedActivity removes the intent recorded by the click, so each intent can be
        // asserted only once.
        Intent toGift = shadowOf(app).getNextStartedActivity();
        assertEquals(FullGiftGoodsActivity.class.getName(), toGift.getComponent().getClassName());

        // The activity is built from the clicked intent, so it gets whatever extras the banner put
        // there.
        FullGiftGoodsActivity gift = Robolectric.buildActivity(FullGiftGoodsActivity.class, toGift).setup().get();
        assertEquals(app.getString(R.string.full_down), ((TextView) gift.findViewById(R.id.tv_toolbar_title)).getText().toString());
        Set<String> expected = new HashSet<>();
        // The path is relative, so the test has to run with the module directory as its working
        // directory.
        JsonObject catalog = new JsonParser().parse(new FileReader("stubs/server/catalog.json")).getAsJsonObject();
        Set<String> spus = new HashSet<>();
        // Several promotions may share the code; their SPUs are merged. If none matches, the
        // expected set stays empty.
        for (JsonElement promo : catalog.getAsJsonArray("promotions")) {
            if (((JsonObject) promo).get("code").getAsString().equals("MANJIAN-50-5")) {
                for (JsonElement spu : ((JsonObject) promo).getAsJsonArray("spus")) {
                    spus.add(spu.getAsString());
                }
            }
        }
        // A product counts only if its "spu" is in the promotion's list; titles that repeat
        // collapse in the HashSet.
        for (JsonElement p : catalog.getAsJsonArray("products")) {
            if (spus.contains(((JsonObject) p).get("spu").getAsString())) {
                expected.add(((JsonObject) p).get("title").getAsString());
            }
        }
        RecyclerView goods = gift.findViewById(R.id.goods_grid);
        // Set equality ignores order and repeats, so a title shown twice still passes.
        StubShop.await("the promotion's goods", () -> titles(goods).equals(expected));
    }

    /**
     * Lays the grid out very tall so that every bound cell has a view, then reads each cell's
     * title. Children without tv_grid_adapter_title are skipped.
     */
    private static Set<String> titles(RecyclerView goods) {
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
}
