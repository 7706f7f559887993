/*
 * Robolectric test of the home activity's first screen against StubShop and
 * stubs/server/catalog.json. It waits until the center adapter holds both banners and goods. It
 * then checks that the shown banners are exactly the catalog's HOME/Banner entries, in order, and
 * that every goods title exists among the catalog products. Next it lays out the banner pager and
 * clicks pages until one starts BrandGoodsListActivity. It opens that activity with the captured
 * intent and compares the titles in its grid with the catalog products of that brand. banners and
 * goods read the adapter's items by position and by type.
 */
package com.cydavo.shop.pages.home;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;
import com.cydavo.shop.base.entity.responsenew.HomeEntity;
import com.cydavo.shop.base.entity.responsenew.HomeOthersEntity;
import com.cydavo.shop.pages.adapter.HomeCenterAdapter;
import com.cydavo.shop.pages.goods.act.BrandGoodsListActivity;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Home tab shows the banners and goods the stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedJobTest {

    @Test
    public void homeTabShowsTheStandInsBannersAndGoods() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_home_center);
        HomeCenterAdapter adapter = (HomeCenterAdapter) list.getAdapter();

        // The feed is read only once both lists are non-empty; before the data arrives, the banner
        // slot's list can be null, which banners turns into an empty list.
        StubShop.await("home banners and goods", () -> !banners(adapter).isEmpty() && !goods(adapter).isEmpty());
        JsonObject catalog = new JsonParser().parse(new FileReader("stubs/server/catalog.json")).getAsJsonObject();
        List<String> homeBanners = new ArrayList<>();
        for (JsonElement banner : catalog.getAsJsonArray("banners")) {
            JsonObject b = banner.getAsJsonObject();
            // Only banners with layout HOME and code Banner are expected, and list equality also
            // checks that their order matches the catalog.
            if (b.get("layout").getAsString().equals("HOME") && b.get("code").getAsString().equals("Banner")) {
                homeBanners.add(b.get("title").getAsString());
            }
        }
        List<String> shown = new ArrayList<>();
        for (BannerEntityRes banner : banners(adapter)) {
            shown.add(banner.getTitle());
        }
        assertEquals(homeBanners, shown);
        // All product titles go into one set; each shown goods item only has to be a member, not
        // every product has to appear.
        Set<String> titles = new HashSet<>();
        for (JsonElement product : catalog.getAsJsonArray("products")) {
            titles.add(product.getAsJsonObject().get("title").getAsString());
        }
        for (GoodsEntity goods : goods(adapter)) {
            // The title is also the failure message, so a failing assertion names the item that is
            // not in the catalog.
            assertTrue(goods.getTitle(), titles.contains(goods.getTitle()));
        }
        // The item at position 2 must carry a HomeOthersEntity whose getAppOnly list is non-empty.
        assertFalse(((HomeOthersEntity) ((HomeEntity) adapter.getItem(2)).getObj()).getAppOnly().isEmpty());

        // the brand banner opens its brand's page with that brand's goods only
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Measuring and laying out the list at 1080x1920 creates its child views, so the banner
        // pager inside it has pages to click.
        list.layout(0, 0, 1080, 1920);
        ViewPager pages = home.findViewById(R.id.icv_home_banner).findViewById(R.id.vp_pager);
        Intent toBrand = null;
        // Clicks one page at a time and stops at the first click whose started intent targets
        // BrandGoodsListActivity; an intent for any other screen is taken from the queue and
        // dropped.
        for (int i = 0; i < pages.getChildCount() && toBrand == null; i++) {
            pages.getChildAt(i).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            toBrand = next != null && next.getComponent().getClassName().equals(BrandGoodsListActivity.class.getName()) ? next : null;
        }
        Set<String> brandTitles = new HashSet<>();
        for (JsonElement product : catalog.getAsJsonArray("products")) {
            // getIntExtra falls back to 0 when brand_id is missing, in which case only products of
            // brand 0 would be expected.
            if (product.getAsJsonObject().get("brand").getAsInt() == toBrand.getIntExtra("brand_id", 0)) {
                brandTitles.add(product.getAsJsonObject().get("title").getAsString());
            }
        }
        RecyclerView brandGoods = Robolectric.buildActivity(BrandGoodsListActivity.class, toBrand).setup().get().findViewById(R.id.goods_grid);
        Set<String> brandShown = new HashSet<>();
        // Each poll measures the grid at 1080x20000 so that all items get child views to read, not
        // just one screen's worth; titles accumulate in brandShown across polls.
        StubShop.await("the brand's goods", () -> {
            brandGoods.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            brandGoods.layout(0, 0, 1080, 20000);
            for (int i = 0; i < brandGoods.getChildCount(); i++) {
                TextView title = brandGoods.getChildAt(i).findViewById(R.id.tv_grid_adapter_title);
                if (title != null) {
                    brandShown.add(title.getText().toString());
                }
            }
            // The wait ends as soon as any title is seen; the set comparison that follows then
            // requires every product of the brand to have been laid out.
            return !brandShown.isEmpty();
        });
        // Set equality ignores order and duplicates, but fails on a missing title or an extra one.
        assertEquals(brandTitles, brandShown);
    }

    private static List<BannerEntityRes> banners(HomeCenterAdapter adapter) {
        // Item 0 is read as the banner slot; a null banner list is returned as an empty list so
        // the await condition can be polled safely before the data arrives.
        HomeOthersEntity slot = (HomeOthersEntity) ((HomeEntity) adapter.getItem(0)).getObj();
        return slot.getBanner() == null ? new ArrayList<BannerEntityRes>() : slot.getBanner();
    }

    /**
     * Collects, in position order, the goods of every adapter item of type 6.
     */
    private static List<GoodsEntity> goods(HomeCenterAdapter adapter) {
        List<GoodsEntity> goods = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            HomeEntity item = (HomeEntity) adapter.getItem(i);
            if (item.getType() == 6) {
                goods.add((GoodsEntity) item.getObj());
            }
        }
        return goods;
    }
}
