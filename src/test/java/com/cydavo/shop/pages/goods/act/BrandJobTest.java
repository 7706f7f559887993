package com.cydavo.shop.pages.goods.act;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6: the A-Z brand list with its index bar; a brand opens its goods.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandJobTest {

    @Test
    public void brandListOpensTheBrandsGoods() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        BrandListActivity brands = Robolectric.buildActivity(BrandListActivity.class,
                new Intent(app, BrandListActivity.class)).setup().get();
        RecyclerView rv = brands.findViewById(R.id.rv);
        StubShop.await("brands", () -> rv.getAdapter().getItemCount() > 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        rv.getChildAt(0).findViewById(R.id.rl_brand).performClick();
        Intent toGoods = shadowOf(app).getNextStartedActivity();
        assertEquals(BrandGoodsListActivity.class.getName(), toGoods.getComponent().getClassName());

        BrandGoodsListActivity goods = Robolectric.buildActivity(BrandGoodsListActivity.class, toGoods).setup().get();
        StubShop.await("brand goods", () -> GoodsListJobTest.find(goods.getWindow().getDecorView(), R.id.tv_goodsPrice) != null);
        assertTrue(toGoods.getIntExtra("brand_id", 0) > 0);
    }
}
