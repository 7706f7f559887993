package com.cydavo.shop.pages.goods.act;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J7: the flash deals list shows the running deals of the stand-in's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashJobTest {

    @Test
    public void flashDealsShowTheRunningDeals() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        FlashGoodsActivity flash = Robolectric.buildActivity(FlashGoodsActivity.class,
                new Intent(app, FlashGoodsActivity.class)).setup().get();
        StubShop.await("flash deals", () -> {
            RecyclerView rv = (RecyclerView) GoodsListJobTest.find(flash.getWindow().getDecorView(), R.id.rv_flash);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
        });
    }
}
