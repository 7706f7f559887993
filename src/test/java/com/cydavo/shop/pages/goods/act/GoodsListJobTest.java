/*
 * Walks a category's goods list from the Category tab. openFirstCategory selects the second home
 * tab and clicks the first visible "all" entry, then builds GoodsListActivity from the recorded
 * intent. The first test sorts, filters by free shipping, resets, taps the heart as a guest,
 * long-presses for the image browser and switches to list view. Throughout, it compares item
 * counts with the count of the first loaded page. The second test scrolls to the end to load the
 * next page. It checks the result against the catalogue titles under the category from
 * titlesUnder, then checks that a new sort restarts from page 1. find and openFirstCategory are
 * package-visible helpers.
 */
package com.cydavo.shop.pages.goods.act;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.pages.ImageBrowseActivity;
import com.cydavo.shop.pages.goods.adapter.GoodsListAdapter4;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Category tab opens a category's goods list; sort, the free-shipping filter with reset,
 * grid/list, long-press and the heart as a guest; the next page at the end of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsListJobTest {

    @Test
    public void categoryGoodsSortFilterAndSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        GoodsListActivity list = openFirstCategory(app);
        RecyclerView goods = list.findViewById(R.id.goods_grid);
        StubShop.await("goods", () -> goods.getAdapter().getItemCount() > 0);
        // all is the size of the first loaded page; the filter and reset checks below compare
        // against it.
        int all = goods.getAdapter().getItemCount();
        // More than two items are needed, so that sorting and filtering can visibly change the
        // list.
        assertTrue(all > 2);

        // price low to high
        list.findViewById(R.id.goods_sort).performClick();
        list.findViewById(R.id.linear_5).performClick();
        // Requiring every price to be bound (size == all) keeps a partly laid-out list from
        // passing the ascending check early.
        StubShop.await("sorted", () -> prices(goods).size() == all && isAscending(prices(goods)));

        // free shipping only, then reset
        list.findViewById(R.id.tv_filter_btn).performClick();
        list.findViewById(R.id.rbtn_free_shipping).performClick();
        list.findViewById(R.id.tv_apply).performClick();
        // Fewer items than all shows the free-shipping filter took effect.
        StubShop.await("filtered", () -> goods.getAdapter().getItemCount() < all);
        list.findViewById(R.id.tv_filter_btn).performClick();
        list.findViewById(R.id.tv_reset).performClick();
        list.findViewById(R.id.tv_apply).performClick();
        StubShop.await("reset", () -> goods.getAdapter().getItemCount() == all);

        // the heart sends a guest to log in; a long press opens the image browser
        View cell = goods.getChildAt(0);
        // The first child of the grid is used for both the heart tap and the long press.
        cell.findViewById(R.id.ll_iswish).performClick();
        assertEquals(LoginOrRegistActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        cell.findViewById(R.id.img_goodsIamge).performLongClick();
        StubShop.await("image browser", () -> {
            // peek leaves the intent in place, so each poll looks at the same head until it is the
            // image browser.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(ImageBrowseActivity.class.getName());
        });

        // list view
        list.findViewById(R.id.goods_arrange).performClick();
        // The switch to list mode swaps the adapter through posted work, so the looper is idled
        // before the adapter is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(goods.getAdapter() instanceof GoodsListAdapter4);
        assertEquals(all, goods.getAdapter().getItemCount());
    }

    /**
     * Scrolling to the end of the first category's goods (Electronics, 22 in the catalogue)
     * appends the next page, no title twice; at the last page nothing more is asked for, and a new
     * sort asks for page 1 again.
     */
    @Test
    public void categoryGoodsPageOnAtTheEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GoodsListActivity list = openFirstCategory(app);
        RecyclerView goods = list.findViewById(R.id.goods_grid);
        StubShop.await("first page", () -> goods.getAdapter().getItemCount() > 0);
        // The first page holds 20 goods.
        assertEquals(20, titles(goods).size());

        // The category id travels as a string extra, "check_path", and is parsed here.
        Set<String> electronics = titlesUnder(Integer.parseInt(list.getIntent().getStringExtra("check_path")));
        // More products than one page of 20, so a second page must exist.
        assertTrue(electronics.size() > 20);
        scrollToEnd(goods);
        StubShop.await("second page", () -> goods.getAdapter().getItemCount() > 20);
        List<String> shown = titles(goods);
        // Equal sizes plus equal sets rule out repeats. With 22 catalogue titles, 22 shown titles
        // can only match the 22-title set if none is shown twice.
        assertEquals(electronics.size(), shown.size());
        assertEquals(electronics, new HashSet<>(shown));

        scrollToEnd(goods);
        // Scrolling past the last page only raises the no_data toast; the count below stays the
        // same.
        assertEquals(list.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        assertEquals(electronics.size(), goods.getAdapter().getItemCount());

        // a new sort after the load-more starts again from page 1
        list.findViewById(R.id.goods_sort).performClick();
        list.findViewById(R.id.linear_5).performClick();
        // After a new sort, exactly 20 titles means the list restarted at page 1 instead of
        // keeping the appended page.
        StubShop.await("sorted from page 1", () -> titles(goods).size() == 20 && isAscending(prices(goods)));
    }

    /**
     * Starts the shop server, selects tab index 1 and waits until a visible tv_two_category_all
     * exists. It clicks the first one found, asserts that the started intent targets
     * GoodsListActivity, and returns that activity already set up.
     */
    static GoodsListActivity openFirstCategory(Application app) {
        StubShop.start(app);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        StubShop.await("category rows", () -> find(home.getWindow().getDecorView(), R.id.tv_two_category_all) != null);
        find(home.getWindow().getDecorView(), R.id.tv_two_category_all).performClick();
        Intent toList = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), toList.getComponent().getClassName());
        return Robolectric.buildActivity(GoodsListActivity.class, toList).setup().get();
    }

    /** Scrolls the list to its end the way a fling ends there. */
    private static void scrollToEnd(RecyclerView goods) {
        // Lays the list out at a screen-like height, so that only part of it is bound and reaching
        // the end is a real scroll.
        FlashJobTest.layout(goods, 1080, 1600);
        goods.scrollToPosition(goods.getAdapter().getItemCount() - 1);
        FlashJobTest.layout(goods, 1080, 1600);
        // After the jump to the last item, a 1600-pixel smooth scroll acts like a fling that ends
        // at the bottom.
        goods.smoothScrollBy(0, 1600);
        // 20 rounds of 50 ms advance the main looper by one second in all, with a layout after
        // each round, so the scroll finishes and the list's scroll handling sees the end.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            FlashJobTest.layout(goods, 1080, 1600);
        }
    }

    /** The goods titles in adapter order, each bound once. */
    private static List<String> titles(RecyclerView goods) {
        List<String> out = new ArrayList<>();
        FlashJobTest.layout(goods, 1080, 40000);
        for (int i = 0; i < goods.getChildCount(); i++) {
            TextView title = goods.getChildAt(i).findViewById(R.id.tv_grid_adapter_title);
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    /** Titles of the catalogue's products in a category or below it. */
    private static Set<String> titlesUnder(int category) throws Exception {
        JsonObject catalog = new JsonParser().parse(new FileReader("stubs/server/catalog.json")).getAsJsonObject();
        Map<Integer, Integer> parents = new HashMap<>();
        for (JsonElement c : catalog.getAsJsonArray("categories")) {
            parents.put(((JsonObject) c).get("id").getAsInt(), ((JsonObject) c).get("parent").getAsInt());
        }
        Set<String> titles = new HashSet<>();
        for (JsonElement p : catalog.getAsJsonArray("products")) {
            for (Integer c = ((JsonObject) p).get("cat").getAsInt(); c != null && c != 0; c = parents.get(c)) {
                // c unboxes here, so the check compares values rather than Integer identity.
                if (c == category) {
                    titles.add(((JsonObject) p).get("title").getAsString());
                }
            }
        }
        return titles;
    }

    /**
     * Measures and lays out the grid at 1080 by 20000 so that all cells are bound. It then drops
     * every character except digits and dots, so "US$12.99" parses as 12.99.
     */
    private static List<Double> prices(RecyclerView goods) {
        goods.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        goods.layout(0, 0, 1080, 20000);
        List<Double> out = new ArrayList<>();
        for (int i = 0; i < goods.getChildCount(); i++) {
            TextView price = goods.getChildAt(i).findViewById(R.id.tv_goodsPrice);
            if (price != null) {
                out.add(Double.valueOf(price.getText().toString().replaceAll("[^0-9.]", "")));
            }
        }
        return out;
    }

    /**
     * Checks for non-decreasing order: equal neighbours pass, and an empty or one-element list is
     * ascending.
     */
    private static boolean isAscending(List<Double> values) {
        for (int i = 1; i < values.size(); i++) {
            if (values.get(i) < values.get(i - 1)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Depth-first search for the first view with the id that isShown, meaning it and all its
     * ancestors are visible and attached. Hidden copies in other tabs or pages are passed over.
     * Returns null if none is found.
     */
    static View find(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
