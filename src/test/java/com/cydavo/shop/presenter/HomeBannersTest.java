/*
 * Loads the home banners through the app's real presenter and network client against the shop
 * server started by StubShop, then compares the result with the server's catalog file. The
 * anonymous view stores each banner map it receives in the maps field and turns an error callback
 * into a test failure. The test polls the main looper until a map arrives or ten seconds pass.
 * Both sides are then reduced to sorted maps from position code to banner titles, so the
 * comparison does not depend on the order of positions.
 */
package com.cydavo.shop.presenter;

import android.app.Application;
import android.os.Looper;

import com.cydavo.shop.StubShop;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;
import com.cydavo.shop.contracts.BannerListView;
import com.cydavo.shop.db.DatabaseManager;
import com.cydavo.ttshop.api.ApiClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home banners as the app loads them: BannerPresenter through BannerApi and ApiClient, pointed
 * at the stand-in shop server by the saved root URL, against the banners of its data file.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBannersTest {

    /**
     * Filled by the view callback on the main looper and read by the polling loop below, with one
     * entry per showBannerMap call.
     */
    private final List<Map<String, List<BannerEntityRes>>> maps = new ArrayList<>();

    @Test
    public void homeBannersComeFromTheDataFileByPosition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseManager.getInstance().init(app);
        ApiClient.getInstance().init(app, 1, 4);
        StubShop.start(app);

        new BannerPresenter(new BannerListView() {
            @Override
            public void showBanners(List<BannerEntityRes> dataObjects) {
            }

            @Override
            public void showBannerMap(InfoBaseJsonForNew<Map<String, List<BannerEntityRes>>> dataObject) {
                maps.add(dataObject.getData());
            }

            @Override
            public void showBannerError(int type, String msg) {
                // Fails at once with the server's message instead of letting the wait run to its
                // deadline.
                throw new AssertionError(msg);
            }
        }).loadHomeBanners("home-banners-test", "HOME");
        // Polls for up to 10000 ms. Each pass runs due main-looper tasks, where the callback
        // lands, then sleeps 20 ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (maps.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one map is allowed, so a repeated callback also fails the test.
        assertEquals(1, maps.size());

        Map<String, List<String>> expected = new TreeMap<>();
        List<JsonObject> home = new ArrayList<>();
        // The path is relative to the working directory the tests run in.
        for (JsonElement banner : new JsonParser().parse(new FileReader("stubs/server/catalog.json"))
                .getAsJsonObject().getAsJsonArray("banners")) {
            if (banner.getAsJsonObject().get("layout").getAsString().equals("HOME")) {
                home.add(banner.getAsJsonObject());
            }
        }
        // Sorting by the sort field before grouping fixes the title order inside each code. For
        // example, banners with sort 2 and sort 1 under one code give their titles in the order 1
        // then 2. The TreeMap then orders the codes themselves.
        home.sort((a, b) -> a.get("sort").getAsInt() - b.get("sort").getAsInt());
        for (JsonObject banner : home) {
            expected.computeIfAbsent(banner.get("code").getAsString(), k -> new ArrayList<>())
                    .add(banner.get("title").getAsString());
        }
        Map<String, List<String>> shown = new TreeMap<>();
        for (Map.Entry<String, List<BannerEntityRes>> position : maps.get(0).entrySet()) {
            for (BannerEntityRes banner : position.getValue()) {
                // Every banner the app receives must carry an image URL, not only the expected
                // titles.
                assertNotNull(banner.getImgUrl());
                shown.computeIfAbsent(position.getKey(), k -> new ArrayList<>()).add(banner.getTitle());
            }
        }
        assertEquals(expected, shown);
    }
}
