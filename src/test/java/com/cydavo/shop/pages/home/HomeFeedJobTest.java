package com.cydavo.shop.pages.home;

import android.app.Application;
import android.support.v7.widget.RecyclerView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;
import com.cydavo.shop.base.entity.responsenew.HomeEntity;
import com.cydavo.shop.base.entity.responsenew.HomeOthersEntity;
import com.cydavo.shop.pages.adapter.HomeCenterAdapter;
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

/**
 * J2: the Home tab shows the banners and goods the stand-in holds.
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

        StubShop.await("home banners and goods", () -> !banners(adapter).isEmpty() && !goods(adapter).isEmpty());
        JsonObject catalog = new JsonParser().parse(new FileReader("stubs/server/catalog.json")).getAsJsonObject();
        List<String> homeBanners = new ArrayList<>();
        for (JsonElement banner : catalog.getAsJsonArray("banners")) {
            JsonObject b = banner.getAsJsonObject();
            if (b.get("layout").getAsString().equals("HOME") && b.get("code").getAsString().equals("Banner")) {
                homeBanners.add(b.get("title").getAsString());
            }
        }
        List<String> shown = new ArrayList<>();
        for (BannerEntityRes banner : banners(adapter)) {
            shown.add(banner.getTitle());
        }
        assertEquals(homeBanners, shown);
        Set<String> titles = new HashSet<>();
        for (JsonElement product : catalog.getAsJsonArray("products")) {
            titles.add(product.getAsJsonObject().get("title").getAsString());
        }
        for (GoodsEntity goods : goods(adapter)) {
            assertTrue(goods.getTitle(), titles.contains(goods.getTitle()));
        }
        assertFalse(((HomeOthersEntity) ((HomeEntity) adapter.getItem(2)).getObj()).getAppOnly().isEmpty());
    }

    private static List<BannerEntityRes> banners(HomeCenterAdapter adapter) {
        HomeOthersEntity slot = (HomeOthersEntity) ((HomeEntity) adapter.getItem(0)).getObj();
        return slot.getBanner() == null ? new ArrayList<BannerEntityRes>() : slot.getBanner();
    }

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
