/*
 * Checks two product-page rules. The first calls GoodsAttrDialog.isFlashDealActive directly with
 * hand-built goods and a deal. The second drives QuestionPresenter against the local shop server.
 * An anonymous QuestionView records every callback into one list, and StubShop.await polls that
 * list while running the main looper.
 */
package com.cydavo.shop.goods.dialog;

import android.app.Application;

import com.cydavo.shop.StubShop;
import com.cydavo.shop.base.entity.common.FlashDealsEntity;
import com.cydavo.shop.base.entity.common.GoodsDetailAttrEntity;
import com.cydavo.shop.base.entity.requestnew.DetailQuestionListReq;
import com.cydavo.shop.base.entity.response.QuestionTypeListRes;
import com.cydavo.shop.base.entity.responsenew.QAListEntityRes;
import com.cydavo.shop.contracts.QuestionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rules the product jobs rest on: when a flash deal prices the chosen goods, and the Q&A list's
 * answers from the stand-in, joined SKUs and the error envelope included.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailRulesTest {

    @Test
    public void aFlashDealAppliesOnlyToItsListingAndWarehouseAndAGroupDealToAGuest() {
        GoodsDetailAttrEntity goods = new GoodsDetailAttrEntity();
        goods.setListingId("L1006-1");
        goods.setStorageid(1);
        FlashDealsEntity deal = new FlashDealsEntity();
        deal.setListingId("L1006-1");
        deal.setStorageId(1);
        // A deal with actType 1 counts only when both its listing id and its storage id match the
        // goods.
        deal.setActType(1);
        assertTrue(GoodsAttrDialog.isFlashDealActive(goods, deal));
        // Changing the warehouse alone is enough to turn the deal off.
        deal.setStorageId(2);
        assertFalse(GoodsAttrDialog.isFlashDealActive(goods, deal));
        assertFalse(GoodsAttrDialog.isFlashDealActive(goods, null));
        // a group deal counts for a guest whatever the goods
        deal.setActType(5);
        // The storage id is still 2 here, so actType 5 passes even though the warehouse does not
        // match.
        assertTrue(GoodsAttrDialog.isFlashDealActive(goods, deal));
    }

    @Test
    public void questionsComeForJoinedSkusAndUnknownGoodsGetTheErrorMessage() {
        Application app = RuntimeEnvironment.getApplication();
        // The server must be running, and saved as the root URL, before the presenter sends any
        // request.
        StubShop.start(app);
        // The "listed" marker is appended after the question texts, so it shows that a full list
        // arrived.
        final List<String> shown = new ArrayList<>();
        QuestionPresenter presenter = new QuestionPresenter(app, new QuestionView() {
            @Override
            public void showQuestionTypes(List<QuestionTypeListRes> dataObjects) {
            }

            @Override
            public void showQAList(List<QAListEntityRes> dataObjects) {
                for (QAListEntityRes qa : dataObjects) {
                    shown.add(qa.getQuestionContent());
                }
                shown.add("listed");
            }

            @Override
            public void showMessage(String msg) {
                shown.add("message: " + msg);
            }

            @Override
            public void showError(String msg) {
            }

            @Override
            public String getQuestionTag() {
                return "detail-rules";
            }
        });
        DetailQuestionListReq request = new DetailQuestionListReq();
        // Two SKUs go in one comma-joined field.
        request.setSku("P2001-BLU-S,P2001-BLU-M");
        presenter.loadQuestions(request);
        StubShop.await("the questions", () -> shown.contains("listed"));
        assertEquals("Is this item in stock in the US warehouse?", shown.get(0));

        // Clearing the list puts the second answer at index 0; this time it must come through
        // showMessage, not showQAList.
        shown.clear();
        request.setSku("NO-SUCH-SKU");
        presenter.loadQuestions(request);
        StubShop.await("the error", () -> !shown.isEmpty());
        assertEquals("message: This product does not exist", shown.get(0));
    }
}
