/*
 * Walks from the Category tab's banner to BrandListActivity, checks the brand list against the
 * catalogue's brands sorted without regard to case, drives the side index bar with a synthetic
 * touch, and opens the top brand's goods screen. Each screen is built from the intent the previous
 * click started, taken from the application's queue of started activities. The index bar step
 * relies on the earlier layout of the whole window at 1080 by 1920, which gives the bar a height
 * to divide into letter cells.
 */
package com.cydavo.shop.pages.goods.act;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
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
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Category tab's "Top Brands" banner opens the A-Z brand list; its index bar jumps to a
 * letter; a brand opens its goods under the brand's header.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandJobTest {

    @Test
    public void brandsFromTheCategoryBannerIndexBarAndBrandGoods() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        View right = home.findViewById(R.id.rv_catrgory_right);
        StubShop.await("category banner", () -> GoodsListJobTest.find(right, R.id.icv_home_banner) != null);
        ViewPager pages = GoodsListJobTest.find(right, R.id.icv_home_banner).findViewById(R.id.vp_pager);
        Intent toBrands = null;
        // Clicks each banner page in turn and takes one started intent per click, until one
        // targets BrandListActivity; intents from other pages are discarded.
        for (int i = 0; i < pages.getChildCount() && toBrands == null; i++) {
            pages.getChildAt(i).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(BrandListActivity.class.getName())) {
                toBrands = next;
            }
        }
        assertNotNull("no banner opened the brand list", toBrands);

        BrandListActivity brands = Robolectric.buildActivity(BrandListActivity.class, toBrands).setup().get();
        RecyclerView rv = brands.findViewById(R.id.rv);
        StubShop.await("brands", () -> rv.getAdapter().getItemCount() > 0);
        List<String> catalogNames = new ArrayList<>();
        for (JsonElement b : new JsonParser().parse(new FileReader("stubs/server/catalog.json")).getAsJsonObject().getAsJsonArray("brands")) {
            catalogNames.add(((JsonObject) b).get("name").getAsString());
        }
        // Sorted ignoring case, so "alpha" comes before "Beta", to match the order the list shows.
        catalogNames.sort(String::compareToIgnoreCase);
        FlashJobTest.layout(brands.getWindow().getDecorView(), 1080, 1920);
        List<String> shown = new ArrayList<>();
        // Only the rows bound within the 1920-pixel window are read, so the equality below holds
        // only when every catalogue brand fits on that screen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            shown.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_brand)).getText().toString());
        }
        assertEquals(catalogNames, shown);

        // the index bar: touching "P" (16th of A-Z and #) shows the letter and brings Pixie to the top
        View indexBar = brands.findViewById(R.id.indexBar);
        // The bar's inner height is split into 27 equal cells, A to Z plus #; an inner height of
        // 1350 pixels gives 50-pixel cells.
        float cell = (indexBar.getHeight() - indexBar.getPaddingTop() - indexBar.getPaddingBottom()) / 27f;
        long now = SystemClock.uptimeMillis();
        // Touches the middle of the sixteenth cell (index 15, hence 15.5 cells down) at x 10; with
        // 50-pixel cells that is 775 pixels below the top padding.
        indexBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, indexBar.getPaddingTop() + cell * 15.5f, 0));
        assertEquals("P", ((TextView) brands.findViewById(R.id.tvSideBarHint)).getText().toString());
        // The list is laid out again, two rows tall, so the scroll caused by the touch is applied
        // before the first visible position is read.
        FlashJobTest.layout(rv, 1080, rv.getChildAt(0).getHeight() * 2);
        int first = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals(catalogNames.indexOf("Pixie"), first);
        // Lifts the finger to end the gesture started by the down event.
        indexBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 0, 0));

        // a brand opens its goods under its header
        rv.getChildAt(0).findViewById(R.id.rl_brand).performClick();
        Intent toGoods = shadowOf(app).getNextStartedActivity();
        assertEquals(BrandGoodsListActivity.class.getName(), toGoods.getComponent().getClassName());
        BrandGoodsListActivity goods = Robolectric.buildActivity(BrandGoodsListActivity.class, toGoods).setup().get();
        View goodsRoot = goods.getWindow().getDecorView();
        // The whole window is laid out again on each poll, because the header and the goods rows
        // appear only after the brand's data has loaded.
        StubShop.await("brand header and goods", () -> {
            FlashJobTest.layout(goodsRoot, 1080, 8000);
            TextView header = (TextView) GoodsListJobTest.find(goodsRoot, R.id.tv_brand_name);
            return header != null && header.getText().toString().equals("Pixie")
                    && GoodsListJobTest.find(goodsRoot, R.id.tv_goodsPrice) != null;
        });
        // The intent must carry a positive brand_id; 0 is the default when the extra is missing.
        assertTrue(toGoods.getIntExtra("brand_id", 0) > 0);

        // the sort row inside the list switches grid and list, as the pinned copy does
        RecyclerView list = goods.findViewById(R.id.goods_grid);
        // GridLayoutManager extends LinearLayoutManager, so after the toggle the manager must be
        // linear and also not a grid.
        GoodsListJobTest.find(list, R.id.goods_arrange).performClick();
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager
                && !(list.getLayoutManager() instanceof GridLayoutManager));
    }
}
