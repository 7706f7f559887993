package com.cydavo.shop.pages.goods.act;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * "Ship to" on the detail lists the stand-in's shipping methods and prices for the goods,
 * their warehouse and quantity, and for the country chosen in the dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class ShippingJobTest {

    @Test
    public void shipToListsMethodsForTheWarehouseAndTheChosenCountry() {
        final GoodsDetailActivity detail = DetailJobs.openDetailFromHome("Floral Summer Midi Dress");
        StubShop.await("the goods", () -> DetailJobs.text(detail, R.id.tv_goods_detail_overview_title).startsWith("Floral"));
        // from the US warehouse: near for the United States, 1.5 times farther for Germany;
        // the goods ship free by standard shipping
        DetailJobs.clickText(detail.getWindow().getDecorView(), "US Warehouse");
        detail.findViewById(R.id.tv_goods_detail_ship_to_tip).performClick();
        // the loading dialog shows first; the methods come in the dialog that follows it
        StubShop.await("the shipping dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ship_method_country_name) != null
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().isAttachedToWindow());
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StubShop.await("the methods to the United States", () -> DetailJobs.find(root, "US$7.99") != null);
        assertEquals("United States", DetailJobs.text(root, R.id.tv_ship_method_country_name));
        assertNotNull(DetailJobs.find(root, "US$0.00"));
        assertNotNull(DetailJobs.find(root, "US$19.99"));

        // the country row ignores taps until the dialog has its country list
        StubShop.await("the country list", () -> {
            root.findViewById(R.id.ll_ship_method_country_name).performClick();
            shadowOf(getMainLooper()).idle();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        PopupWindow countries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = (RecyclerView) countries.getContentView();
        StubShop.await("the countries", () -> DetailJobs.find(list, "Germany") != null);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (DetailJobs.find(list.getChildAt(i), "Germany") != null) {
                list.getChildAt(i).performClick();
            }
        }
        StubShop.await("the methods to Germany", () -> DetailJobs.find(root, "US$11.99") != null);
        assertEquals("Germany", DetailJobs.text(root, R.id.tv_ship_method_country_name));
        assertNotNull(DetailJobs.find(root, "US$29.99"));

        // turning the phone rebuilds the page and the open dialog
        detail.recreate();
        shadowOf(getMainLooper()).idle();
    }
}
