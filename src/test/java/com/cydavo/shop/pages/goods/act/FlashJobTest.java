/*
 * Goes from the home feed's flash-deal entry to FlashGoodsActivity and checks that picking a
 * category shortens the list, that the third sort option orders prices ascending with the full
 * count back, and that the countdown texts change over time. The list is read again on every poll
 * through names and prices, which lay the flash list out at 1080 by 40000 pixels so its rows are
 * bound as children. layout is also called by the other tests in this package to force a measure
 * and layout pass at an exact size.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's flash-deals strip opens the flash deals; the category filter narrows them,
 * the price sort orders them and each cell counts down.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashJobTest {

    @Test
    public void flashDealsFromHomeFilterSortAndCountDown() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        View decor = home.getWindow().getDecorView();
        RecyclerView feed = home.findViewById(R.id.rv_home_center);
        StubShop.await("flash strip", () -> {
            layout(feed, 1080, 20000);
            return GoodsListJobTest.find(decor, R.id.tv_flash_deal) != null;
        });
        GoodsListJobTest.find(decor, R.id.tv_flash_deal).performClick();
        RecyclerView strip = (RecyclerView) GoodsListJobTest.find(decor, R.id.rv_home_free_shipping);
        // The horizontal strip is laid out 20000 pixels wide so all of its cells are bound; the
        // last one must open FlashGoodsActivity.
        layout(strip, 20000, 1000);
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        Intent toFlash = shadowOf(app).getNextStartedActivity();
        assertEquals(FlashGoodsActivity.class.getName(), toFlash.getComponent().getClassName());

        FlashGoodsActivity flash = Robolectric.buildActivity(FlashGoodsActivity.class, toFlash).setup().get();
        View root = flash.getWindow().getDecorView();
        // More than one deal is needed so that a single category can show fewer.
        StubShop.await("flash deals", () -> names(root).size() > 1);
        int all = names(root).size();

        // a category: fewer deals
        flash.findViewById(R.id.goods_warehouse).performClick();
        RecyclerView categories = flash.findViewById(R.id.rv_stub_warehouse);
        layout(categories, 1080, 4000);
        // Row 1 is taken as a single category; row 0 is used later to return to all categories.
        String category = ((TextView) categories.getChildAt(1).findViewById(R.id.tv_country)).getText().toString();
        categories.getChildAt(1).performClick();
        // The category's list must be non-empty and shorter than the full list.
        StubShop.await("deals of " + category, () -> names(root).size() > 0 && names(root).size() < all);
        assertEquals(category, ((TextView) flash.findViewById(R.id.tv_category)).getText().toString());

        // all categories again, lowest price first
        flash.findViewById(R.id.goods_warehouse).performClick();
        categories.getChildAt(0).performClick();
        flash.findViewById(R.id.goods_sort).performClick();
        RecyclerView sorts = flash.findViewById(R.id.rv_stub_sort);
        layout(sorts, 1080, 4000);
        // The third sort option must bring back the full count and order prices ascending.
        sorts.getChildAt(2).performClick();
        StubShop.await("deals by price", () -> names(root).size() == all && ascending(prices(root)));

        // the countdown runs
        List<String> before = countDowns(root);
        assertFalse(before.isEmpty());
        // Passes as soon as the countdown texts differ from the snapshot in any way.
        StubShop.await("the countdowns to move", () -> !before.equals(countDowns(root)));
    }

    /** The texts of every countdown on screen (a recycled row may keep an earlier row's timer). */
    private static List<String> countDowns(View view) {
        List<String> texts = new ArrayList<>();
        // Only the view's own visibility is checked, not that of its parents.
        if (view.getId() == R.id.tv_count_down && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(countDowns(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static RecyclerView list(View root) {
        RecyclerView rv = (RecyclerView) GoodsListJobTest.find(root, R.id.rv_flash);
        layout(rv, 1080, 40000);
        return rv;
    }

    /**
     * Goods names of the bound rows, in child order.
     */
    private static List<String> names(View root) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = list(root);
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_goodsName)).getText().toString());
        }
        return out;
    }

    private static List<Double> prices(View root) {
        List<Double> out = new ArrayList<>();
        RecyclerView rv = list(root);
        for (int i = 0; i < rv.getChildCount(); i++) {
            String price = ((TextView) rv.getChildAt(i).findViewById(R.id.tv_reduced_price)).getText().toString();
            // Everything but digits and dots is stripped before parsing, so "US$4.99" becomes
            // 4.99.
            out.add(Double.valueOf(price.replaceAll("[^0-9.]", "")));
        }
        return out;
    }

    /**
     * Empty and single-element lists count as ascending, and equal neighbours are allowed.
     */
    private static boolean ascending(List<Double> values) {
        for (int i = 1; i < values.size(); i++) {
            if (values.get(i) < values.get(i - 1)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Measures with EXACTLY specs and lays the view out at the origin, forcing it to the given
     * size; a RecyclerView then binds rows for that whole area.
     */
    static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }
}
