/*
 * Runs the whole search journey under Robolectric in one test. Each screen is built from the
 * Intent the previous screen started, which getNextStartedActivity hands back in start order, and
 * StubShop.await holds each check until its data has arrived. The private tags helper turns the
 * hot-word layout's children into their texts, so each rotating set can be compared as a list. The
 * steps depend on their order: the tapped hot word relies on the two refresh clicks before it, and
 * the history count of two relies on the first search.
 */
package com.cydavo.shop.pages.goods.act;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.db.SearchHistoryDao;
import com.cydavo.shop.pages.goods.adapter.SearchEditAdapter;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the home search box to SearchActivity, its hot words, suggestions and history, and a
 * keyword search opening the goods list.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Test
    public void searchFromTheHomeBox() {
        Application app = RuntimeEnvironment.getApplication();
        // StubShop.start is called before any screen is built, so the home and search pages load
        // their data from it.
        StubShop.start(app);
        Activity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        StubShop.await("home search box", () -> home.findViewById(R.id.ll_search) != null);
        home.findViewById(R.id.ll_search).performClick();
        // Idling the main looper runs the work the click posted, so the started SearchActivity
        // intent is queued before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent toSearch = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), toSearch.getComponent().getClassName());

        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, toSearch).setup();
        // Gives the search window focus, as a shown activity would have, before the hot words and
        // the suggestion popup are checked.
        c.windowFocusChanged(true);
        SearchActivity search = c.get();
        TagFlowLayout hot = search.findViewById(R.id.tfl_flow_layout_select);
        StubShop.await("hot words", () -> hot.getAdapter() != null);
        // the twelve hot words of the catalogue, six at a time, then the first six again
        assertEquals(Arrays.asList("phone case", "headphones", "dress", "led strip", "yoga mat", "drone"), tags(hot));
        // Each refresh shows the next six of the twelve words, so the second refresh wraps round
        // to the first six.
        search.findViewById(R.id.iv_refresh).performClick();
        assertEquals(Arrays.asList("jacket", "charger", "speaker", "t-shirt", "camping", "kitchen scale"), tags(hot));
        search.findViewById(R.id.iv_refresh).performClick();
        assertEquals("phone case", tags(hot).get(0));

        // suggestions while typing
        EditText box = search.findViewById(R.id.search_edit);
        box.setText("speak");
        // Suggestions count only when the latest popup is showing and the list inside it has at
        // least one row.
        StubShop.await("suggestions", () -> {
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            if (popup == null || !popup.isShowing()) {
                return false;
            }
            RecyclerView list = popup.getContentView().findViewById(R.id.search_history_recyclerview);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });

        // a search saves the word and opens the goods list for it
        box.setText("speaker");
        // Enter on the box starts the search, and the next started intent carries the typed word
        // as its "search" extra.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent toList = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), toList.getComponent().getClassName());
        assertEquals("speaker", toList.getStringExtra("search"));
        RecyclerView history = search.findViewById(R.id.recycler_history);
        StubShop.await("history", () -> history.getAdapter().getItemCount() == 1);
        // a hot word searches too; history lists newest first
        hot.getChildAt(5).performClick();
        // After the two refreshes the first set is back, so the tapped child 5 is "drone", the
        // sixth word, and its search intent is the next one queued.
        Intent toDrone = shadowOf(app).getNextStartedActivity();
        assertEquals("drone", toDrone.getStringExtra("search"));
        StubShop.await("history", () -> history.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("drone", "speaker"), ((SearchEditAdapter) history.getAdapter()).getData());

        // "drone" has exactly one product: the list opens its detail instead and closes
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, toDrone).setup().get();
        // A single hit makes the list activity finish itself, and only after that is its detail
        // intent queued.
        StubShop.await("the single hit", list::isFinishing);
        Intent toDetail = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        // clear all
        search.findViewById(R.id.iv_delete).performClick();
        // Clearing hides the whole history block at once, while the stored rows are checked
        // separately below.
        assertEquals(View.GONE, search.findViewById(R.id.ll_history).getVisibility());
        StubShop.await("history cleared", () -> new SearchHistoryDao().findAll().isEmpty());
    }

    /**
     * A tag child is either a TextView itself or a group whose first child is the TextView, so
     * both tag layouts give plain strings in display order.
     */
    private static List<String> tags(TagFlowLayout layout) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            android.view.View child = layout.getChildAt(i);
            TextView tv = child instanceof TextView ? (TextView) child
                    : (TextView) ((android.view.ViewGroup) child).getChildAt(0);
            out.add(tv.getText().toString());
        }
        return out;
    }
}
