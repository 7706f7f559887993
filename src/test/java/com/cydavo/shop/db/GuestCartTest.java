package com.cydavo.shop.db;

import android.app.Application;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.requestnew.GetPriceByGoodReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.CartEntityRes;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.ttshop.api2.CartApi;
import com.cydavo.ttshop.datacontrol.DataControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the cart job rests on: the one guest key of the local cart, the hand-over at login,
 * and how the stand-in's priced cart becomes the cart's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestCartTest {

    private static CartGoodsEntity row(String listingId, String email, int qty) {
        CartGoodsEntity e = new CartGoodsEntity();
        e.setListingId(listingId);
        e.setEmail(email);
        e.setStorageId(1);
        e.setQty(qty);
        return e;
    }

    @Test
    public void guestRowsSurviveAGuestStartAndMoveToTheAccountWithoutOverwritingIt() {
        Application app = RuntimeEnvironment.getApplication();
        CartGoodsDao dao = new CartGoodsDao();
        String guest = CartUtils.getUserEmail();
        assertTrue(dao.save(row("L1001-1", guest, 2)));
        assertTrue(dao.save(row("L1002-1", guest, 1)));
        assertTrue(dao.save(row("L1002-1", "old@test.example", 5)));

        DataControl.getInstance().init(app);   // a guest start hands the empty e-mail to the session
        assertEquals(2, dao.countByEmail(guest));
        assertFalse(dao.transferToEmail(""));
        assertFalse(dao.transferToEmail(guest));

        assertTrue(dao.transferToEmail("old@test.example"));
        assertEquals(0, dao.countByEmail(guest));
        List<CartGoodsEntity> rows = dao.listByEmail("old@test.example");
        assertEquals(2, rows.size());
        for (CartGoodsEntity r : rows) {
            // the account's own row of a listing the guest also had keeps its quantity
            assertEquals(r.getListingId().equals("L1002-1") ? 5 : 2, r.getQty());
        }
        // a listing the account holds in one warehouse moves over from the guest's other warehouse
        CartGoodsEntity otherWarehouse = row("L1001-1", guest, 1);
        otherWarehouse.setStorageId(2);
        assertTrue(dao.save(otherWarehouse));
        assertTrue(dao.transferToEmail("old@test.example"));
        assertEquals(3, dao.listByEmail("old@test.example").size());
    }

    @Test
    public void pricedGuestCartGivesWarehousePromotionAndGiftRowsAndAnEmptyCartIsMinus10001() {
        StubShop.start(RuntimeEnvironment.getApplication());
        List<GetPriceByGoodReqEntity> lines = new ArrayList<>();
        // spend $50 save $5 (P1005, $59.99) and spend $30 get a gift (P2003, $45.99; their flash deals have not started)
        for (String[] l : new String[][]{{"L1005-1", "1"}, {"L2003-1", "1"}}) {
            GetPriceByGoodReqEntity e = new GetPriceByGoodReqEntity();
            e.setListingid(l[0]);
            e.setQty(Integer.parseInt(l[1]));
            e.setStorageid("1");
            lines.add(e);
        }
        List<CartGoodsEntity> rows = CartUtils.buildCartGoodsFromMap(price(lines).getData());
        // header, MANJIAN row, its goods, MANZENG row, its goods
        assertEquals(5, rows.size());
        assertTrue(rows.get(0).isWarehouse());
        assertEquals("1", rows.get(0).getDefaultStorage());
        CartGoodsEntity spendX = rows.get(2);
        assertEquals(1, spendX.getStatus());
        assertEquals(5.0, spendX.getAvgScore(), 0.001);   // reached: $5 off rides on the goods
        CartGoodsEntity giftGroup = rows.get(3);
        assertTrue(giftGroup.getActivity().getCode().contains("MANZENG"));
        assertEquals(2, giftGroup.getManzengRanges().size());
        assertEquals(2, rows.get(4).getStatus());

        InfoBaseJsonForNew<Map<String, List<CartEntityRes>>> empty = price(new ArrayList<>());
        assertEquals(-10001, empty.getErrCode());
        assertNull(empty.getData());
    }

    private static InfoBaseJsonForNew<Map<String, List<CartEntityRes>>> price(List<GetPriceByGoodReqEntity> lines) {
        List<InfoBaseJsonForNew<Map<String, List<CartEntityRes>>>> answers = new ArrayList<>();
        CartApi.loadCartPrices(lines, new ResultListener<InfoBaseJsonForNew<Map<String, List<CartEntityRes>>>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<Map<String, List<CartEntityRes>>> data) {
                answers.add(data);
            }

            @Override
            public void onError(int re, int errCode, String msg, InfoBaseJsonForNew<Map<String, List<CartEntityRes>>> data) {
                throw new AssertionError(msg);
            }
        }, "price-test");
        StubShop.await("priced cart", () -> !answers.isEmpty());
        return answers.get(0);
    }
}
