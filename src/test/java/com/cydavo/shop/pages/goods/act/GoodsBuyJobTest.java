package com.cydavo.shop.pages.goods.act;

import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.utils.CartUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10: the attribute dialog of the detail picks a colour/size SKU, a warehouse and a quantity;
 * a guest's add to cart keeps it in the local cart and raises the badge, a guest's buy now asks
 * for a login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class GoodsBuyJobTest {

    @Test
    public void guestPicksColourSizeWarehouseAndQuantityIntoTheLocalCartThenBuyNowAsksForLogin() {
        Application app = RuntimeEnvironment.getApplication();
        final GoodsDetailActivity detail = DetailJobs.openDetailFromHome("Floral Summer Midi Dress");
        StubShop.await("the goods", () -> DetailJobs.text(detail, R.id.tv_goods_detail_overview_title).startsWith("Floral"));
        int before = new CartGoodsDao().countByEmail(CartUtils.getUserEmail());

        View root = openPanel(detail, R.id.btn_goods_detail_add_to_cart);
        DetailJobs.clickText(root, "Pink");
        DetailJobs.clickText(root, "M");
        // the warehouses are picture tags in the first row: China, US, Europe
        RecyclerView rows = (RecyclerView) root.findViewById(R.id.rcv_property);
        ((ViewGroup) rows.getChildAt(0).findViewById(R.id.rv_property_list_property)).getChildAt(1).performClick();
        root.findViewById(R.id.tv_quantity_plus).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("[US WAREHOUSE] [M] [PINK]", DetailJobs.text(root, R.id.tv_choose_attr_value).trim());
        root.findViewById(R.id.bt_bottom_dialog_right).performClick();
        shadowOf(getMainLooper()).idle();

        List<CartGoodsEntity> cart = new CartGoodsDao().listByEmail(CartUtils.getUserEmail());
        CartGoodsEntity added = null;
        for (CartGoodsEntity item : cart) {
            added = "L2001-6".equals(item.getListingId()) ? item : added;
        }
        assertEquals(2, added.getQty());
        assertEquals(2, added.getStorageId());
        assertEquals(before + 1, cart.size());
        assertEquals(String.valueOf(cart.size()), DetailJobs.text(detail, R.id.tv_cartCount));

        openPanel(detail, R.id.btn_goods_detail_buy_now).findViewById(R.id.bt_bottom_dialog_right).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(LoginOrRegistActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static View openPanel(GoodsDetailActivity detail, int button) {
        Dialog last = ShadowDialog.getLatestDialog();
        detail.findViewById(button).performClick();
        StubShop.await("the attribute dialog", () -> ShadowDialog.getLatestDialog() != last
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().isAttachedToWindow());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
