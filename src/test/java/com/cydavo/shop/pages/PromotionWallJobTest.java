/*
 * Walks from the home screen's new-arrivals entrance to the promotions wall through the side menu,
 * then checks the wall against stubs/server/catalog.json. The PROMOTION banners' types, in file
 * order, give the expected card count and the position of each card type. Clicking each card
 * checks its routing, and the new-user card opens a screen whose goods must match the catalog's
 * newUser products by title. Asking for another page there must end loading and leave the goods in
 * place.
 */
package com.cydavo.shop.pages;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.pages.goods.act.GoodsListActivity;
import com.cydavo.shop.pages.goods.act.NewUserPrivilegeViewActivity;
import com.cydavo.shop.pages.goods.act.ShoppeAreaActivity;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;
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
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the home screen's new arrivals, the side menu's promotions row opens the promotions wall with the stand-in's cards; a card
 * routes by its type (a category card to its goods, the new-user card to the new-user privilege
 * goods).
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionWallJobTest {

    @Test
    public void promotionsWallFromTheMenuAndItsCards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        StubShop.await("home entrances", () -> home.findViewById(R.id.ll_new_arrivals) != null);
        home.findViewById(R.id.ll_new_arrivals).performClick();
        Intent arrivals = shadowOf(app).getNextStartedActivity();
        ShoppeAreaActivity area = Robolectric.buildActivity(ShoppeAreaActivity.class, arrivals).setup().get();
        ListView menu = area.findViewById(R.id.base_drawer_navigation);
        // Position 4 of the drawer list is taken as the promotions row.
        menu.performItemClick(null, 4, 4);
        Intent toWall = shadowOf(app).getNextStartedActivity();
        assertEquals(PromotionListActivity.class.getName(), toWall.getComponent().getClassName());

        PromotionListActivity wall = Robolectric.buildActivity(PromotionListActivity.class, toWall).setup().get();
        RecyclerView cards = wall.findViewById(R.id.rc_promotion_list);
        // The relative path resolves against the working directory the tests run in.
        JsonObject catalog = new JsonParser().parse(new FileReader("stubs/server/catalog.json")).getAsJsonObject();
        List<Integer> types = new ArrayList<>();
        // Types are kept in file order; indexOf later maps a type to a card position, which relies
        // on the adapter keeping that order.
        for (JsonElement b : catalog.getAsJsonArray("banners")) {
            if (((JsonObject) b).get("layout").getAsString().equals("PROMOTION")) {
                types.add(((JsonObject) b).get("type").getAsInt());
            }
        }
        StubShop.await("wall cards", () -> cards.getAdapter().getItemCount() == types.size());
        // A 40000-pixel height lays out every card as a child, so getChildAt reaches each one.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 40000);

        // every card opens a page of its own type, none the new arrivals that unrouted types fall back to
        for (int i = 0; i < types.size(); i++) {
            cards.getChildAt(i).findViewById(R.id.ll_promotion).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own start.
            assertNotEquals(ShoppeAreaActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // If the catalog has no card of type 3, indexOf gives -1 and getChildAt returns null,
        // failing here.
        cards.getChildAt(types.indexOf(3)).findViewById(R.id.ll_promotion).performClick();
        assertEquals(GoodsListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        cards.getChildAt(types.indexOf(7)).findViewById(R.id.ll_promotion).performClick();
        Intent toNewUser = shadowOf(app).getNextStartedActivity();
        assertEquals(NewUserPrivilegeViewActivity.class.getName(), toNewUser.getComponent().getClassName());
        NewUserPrivilegeViewActivity newUser = Robolectric.buildActivity(NewUserPrivilegeViewActivity.class, toNewUser).setup().get();
        // Expected titles are the products whose spu appears in the newUser list; comparing sets
        // ignores order and duplicates.
        Set<String> expected = new HashSet<>();
        Set<String> spus = new HashSet<>();
        for (JsonElement d : catalog.getAsJsonArray("newUser")) {
            spus.add(((JsonObject) d).get("spu").getAsString());
        }
        for (JsonElement p : catalog.getAsJsonArray("products")) {
            if (spus.contains(((JsonObject) p).get("spu").getAsString())) {
                expected.add(((JsonObject) p).get("title").getAsString());
            }
        }
        RecyclerView goods = newUser.findViewById(R.id.rv_new_user_privilege);
        StubShop.await("new-user goods", () -> names(goods).equals(expected));

        // asking past the last page ends the load-more and keeps the goods shown
        BGARefreshLayout refresh = newUser.findViewById(R.id.refresh_new_user_privilege);
        refresh.beginLoadingMore();
        // The wait ends once loading stops or the layout state leaves 2; idling then runs pending
        // work before the state is asserted to be 2.
        StubShop.await("the empty page", () -> !RefreshHelper.isLoadingMore(refresh) || newUser.getContentLayout().getLayoutState() != 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, newUser.getContentLayout().getLayoutState());
        assertEquals(expected, names(goods));
    }

    /**
     * Returns an empty set while the adapter is missing, so the caller's wait keeps polling. It
     * lays the list out tall enough for all rows and skips children without a name view.
     */
    private static Set<String> names(RecyclerView goods) {
        Set<String> names = new HashSet<>();
        if (goods.getAdapter() == null) {
            return names;
        }
        goods.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        goods.layout(0, 0, 1080, 40000);
        for (int i = 0; i < goods.getChildCount(); i++) {
            TextView name = goods.getChildAt(i).findViewById(R.id.tv_goodsName);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
