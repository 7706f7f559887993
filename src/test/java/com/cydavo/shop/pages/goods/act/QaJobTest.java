/*
 * Opens one goods item's detail page through DetailJobs, switches to its fourth tab and waits for
 * a question that StubShop serves for that item. It then asks a new question in QaSubmitActivity
 * and, after a refresh of the Q&A list, waits for that question to appear. Every wait polls
 * StubShop.await, because the data arrives asynchronously.
 */
package com.cydavo.shop.pages.goods.act;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Q&A tab lists the goods' questions from the stand-in; QaSubmitActivity asks one, and
 * after a refresh it shows in the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class QaJobTest {

    @Test
    public void qaTabListsQuestionsAndAnAskedOneShowsAfterRefresh() {
        Application app = RuntimeEnvironment.getApplication();
        final GoodsDetailActivity detail = DetailJobs.openDetailFromHome("Floral Summer Midi Dress");
        StubShop.await("the goods", () -> DetailJobs.text(detail, R.id.tv_goods_detail_overview_title).startsWith("Floral"));
        TabLayout tabs = (TabLayout) detail.findViewById(R.id.tl_goods_detail_tabs);
        // The tab strip only reaches four tabs once the goods have loaded; index 3 is the Q&A tab.
        StubShop.await("the Q&A tab", () -> tabs.getTabCount() == 4);
        tabs.getTabAt(3).select();
        shadowOf(getMainLooper()).idle();
        View qaTab = detail.findViewById(R.id.rec_qa_refresh);
        StubShop.await("the question of the data file",
                () -> DetailJobs.find(qaTab, "Q:Is this item in stock in the US warehouse?") != null);

        // The add icon starts QaSubmitActivity. Its intent is read from the started activities and
        // the activity is built by hand from it, because Robolectric only records the launch.
        detail.findViewById(R.id.iv_ask_add).performClick();
        shadowOf(getMainLooper()).idle();
        Intent ask = shadowOf(app).getNextStartedActivity();
        QaSubmitActivity submit = Robolectric.buildActivity(QaSubmitActivity.class, ask).setup().get();
        ((EditText) submit.findViewById(R.id.et_name)).setText("Lena");
        ((EditText) submit.findViewById(R.id.et_email)).setText("lena" + System.nanoTime() + "@mail.example");
        ((EditText) submit.findViewById(R.id.et_ask)).setText("Is the fabric stretchy?");
        // The type row opens a PopupWindow whose list fills from the server, and the first type is
        // chosen before submitting.
        submit.findViewById(R.id.ll_type).performClick();
        shadowOf(getMainLooper()).idle();
        PopupWindow types = shadowOf(app).getLatestPopupWindow();
        RecyclerView typeList = (RecyclerView) types.getContentView().findViewById(R.id.recycler);
        StubShop.await("the question types", () -> typeList.getChildCount() > 0);
        typeList.getChildAt(0).performClick();
        submit.findViewById(R.id.btn_submit).performClick();
        // The submit screen finishing is taken as the sign that the question was sent.
        StubShop.await("the question sent", submit::isFinishing);

        ((BGARefreshLayout) qaTab).beginRefreshing();
        // Refreshing fetches the questions again, and the new one must appear with the same Q:
        // prefix as the existing question.
        StubShop.await("the asked question in the list", () -> DetailJobs.find(qaTab, "Q:Is the fabric stretchy?") != null);
    }
}
