/*
 * Opens one dress's detail from the home tab through DetailJobs, then checks the two bundle
 * screens it links to: the fixed bundle's prices and its buy button sending a user who is not
 * logged in to the login screen, and the free bundle adding the ticked goods to the cart. The
 * Config qualifier gives a 411 by 1400 dp screen. The main looper is idled after each click, so
 * the started intent and the cart writes are in place before they are read.
 */
package com.cydavo.shop.pages.goods.act;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.utils.CartUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail's fixed bundle shows its goods and the bundle price and goes on to buy (a guest
 * to the login); the free bundle adds the chosen goods with the main goods to the cart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class BundlesJobTest {

    @Test
    public void fixedBundlePricesAndBuysFreeBundleAddsChosenGoodsToTheCart() {
        Application app = RuntimeEnvironment.getApplication();
        final GoodsDetailActivity detail = DetailJobs.openDetailFromHome("Floral Summer Midi Dress");
        StubShop.await("the goods", () -> DetailJobs.text(detail, R.id.tv_goods_detail_overview_title).startsWith("Floral"));
        StubShop.await("the bundles", () -> detail.findViewById(R.id.tv_goods_detail_fixed_match).isShown()
                && detail.findViewById(R.id.tv_goods_detail_free_match).isShown());

        // fixed: the dress (22.99, was 39.99) with the best seller of its department, the
        // T-shirt (4.99, was 12.99), 10% off: 4.49
        detail.findViewById(R.id.tv_goods_detail_fixed_match).performClick();
        // Idling runs the posted click work, so the started intent is queued before it is taken on
        // the next line.
        shadowOf(getMainLooper()).idle();
        Activity fixed = Robolectric.buildActivity(FixedCollocationActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(DetailJobs.find(fixed.getWindow().getDecorView(), "Basic Cotton T-Shirt, Crew Neck") != null);
        // 22.99 for the dress plus 4.49 for the discounted T-shirt is 27.48; the original price is
        // 39.99 plus 12.99, and endsWith allows a label before it.
        assertEquals("US$27.48", DetailJobs.text(fixed, R.id.tv_current_price).trim());
        assertTrue(DetailJobs.text(fixed, R.id.tv_original_price).endsWith("US$52.98"));
        fixed.findViewById(R.id.btn_fixed_buy_now).performClick();
        // No login is performed in this test, so Buy Now must start LoginOrRegistActivity.
        assertEquals(LoginOrRegistActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.tv_goods_detail_free_match).performClick();
        shadowOf(getMainLooper()).idle();
        Intent freeIntent = shadowOf(app).getNextStartedActivity();
        Activity free = Robolectric.buildActivity(FreeCollocationActivity.class, freeIntent).setup().get();
        RecyclerView goods = (RecyclerView) free.findViewById(R.id.recycler_free);
        // Waits for exactly three candidate rows; the first one is ticked and must be the linen
        // shirt dress.
        StubShop.await("the goods to add", () -> goods.getChildCount() == 3);
        goods.getChildAt(0).findViewById(R.id.cb_free_check).performClick();
        assertEquals("Linen Shirt Dress with Belt", DetailJobs.text(goods.getChildAt(0), R.id.tv_goods_name));
        free.findViewById(R.id.btn_goods_detail_add_to_cart).performClick();
        shadowOf(getMainLooper()).idle();
        Set<String> listings = new HashSet<>();
        // Reads the cart rows stored under the current user's email and keeps only their listing
        // ids; the set must hold exactly two listings, the main goods' and the one ticked item's.
        for (CartGoodsEntity item : new CartGoodsDao().listByEmail(CartUtils.getUserEmail())) {
            listings.add(item.getListingId());
        }
        assertEquals(new HashSet<>(Arrays.asList("L2001-1", "L2002-1")), listings);
    }
}
