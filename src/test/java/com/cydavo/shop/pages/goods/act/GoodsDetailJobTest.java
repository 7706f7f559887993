/*
 * Opens a product's detail from a home goods cell and checks it against the catalogue entry that
 * DetailJobs.product returns for the intent's "gid". The expected current price is the product's
 * price, replaced by the price of any "flash" entry with the same SPU. The test also checks the
 * market price, the image counter, recommendations, the four-page pager whose WebView loads the
 * description URL, the browsing-history row, and the text of the share chooser. Each asynchronous
 * part is awaited, because the screen fills in as the server answers.
 */
package com.cydavo.shop.pages.goods.act;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.db.ScanHistoryDao;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A goods cell on the home tab opens the detail with the stand-in's goods, a flash deal's at
 * the deal's price.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailJobTest {

    @Test
    public void detailFromAHomeGoodsCellShowsTheGoodsSavesHistoryAndShares() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final GoodsDetailActivity detail = DetailJobs.openDetailFromHome("Sport Earbuds, Sweatproof, 24 h Battery");
        String gid = detail.getIntent().getStringExtra("gid");
        JsonObject product = DetailJobs.product(gid);
        String title = product.get("title").getAsString();

        StubShop.await("the goods title", () -> DetailJobs.text(detail, R.id.tv_goods_detail_overview_title).startsWith(title));
        double price = product.get("price").getAsDouble();
        // Each matching flash entry overwrites price, so if several share the SPU the last one
        // wins. JsonElement.equals compares values, not references.
        for (JsonElement deal : JsonParser.parseReader(new FileReader("stubs/server/catalog.json")).getAsJsonObject().getAsJsonArray("flash")) {
            if (deal.getAsJsonObject().get("spu").equals(product.get("spu"))) {
                price = deal.getAsJsonObject().get("price").getAsDouble();   // the earbuds' running deal, below their app price
            }
        }
        // Locale.US keeps a dot as the decimal mark; for example a price of 19.9 becomes
        // "US$19.90".
        String now = String.format(Locale.US, "US$%.2f", price);
        StubShop.await("the price", () -> now.equals(DetailJobs.text(detail, R.id.tv_goods_detail_now_price)));
        // endsWith lets any currency prefix pass, as long as the market price follows it with two
        // decimals.
        assertTrue(DetailJobs.text(detail, R.id.tv_goods_detail_original_price).endsWith(String.format(Locale.US, "%.2f", product.get("market").getAsDouble())));
        // the earbuds' video leads their pictures; the first picture shows
        assertEquals("2/" + (product.get("images").getAsInt() + 1), DetailJobs.text(detail, R.id.tv_goods_detail_image_count));
        RecyclerView related = (RecyclerView) detail.findViewById(R.id.rv_goods_overview_related);
        // The adapter can still be unset while the recommendations load, so it is null-checked
        // before it is counted.
        StubShop.await("recommendations", () -> related.getAdapter() != null && related.getAdapter().getItemCount() > 0);

        // the description tab shows the stand-in's description page of this listing
        StubShop.await("the description tab", () -> detail.findViewById(R.id.vp_goods_detail) != null
                && ((android.support.v4.view.ViewPager) detail.findViewById(R.id.vp_goods_detail)).getAdapter().getCount() == 4);
        // Takes the first WebView found in a depth-first walk of the activity's decor.
        WebView web = PaymentJobTest.findWebView(detail.getWindow().getDecorView());
        StubShop.await("the description page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The expected URL is the base URL of the ShopServer returned by StubShop.start, plus the
        // description path keyed by the gid.
        assertEquals(StubShop.start(app).getBaseUrl() + "ic/v3/product/desc?key=" + gid, shadowOf(web).getLastLoadedUrl());

        // The history row is written after the screen loads, so it is awaited rather than read
        // once.
        StubShop.await("the browsing history", () -> new ScanHistoryDao().exists(gid));

        // Robolectric reports permissions as denied until they are granted, so the share path
        // finds GET_ACCOUNTS already granted.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        detail.findViewById(R.id.iv_goods_detail_share).performClick();
        shadowOf(getMainLooper()).idle();
        // The share starts a chooser, which carries the actual SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title, one space, then a product link whose last segment is the
        // SPU lower-cased with Locale.US.
        assertEquals(title + " http://m.shop.example/product/" + product.get("spu").getAsString().toLowerCase(Locale.US) + ".html",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
