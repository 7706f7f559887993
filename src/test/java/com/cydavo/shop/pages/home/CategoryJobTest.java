/*
 * Robolectric test that starts StubShop, opens the home activity on its second tab and checks the
 * two category lists against stubs/server/catalog.json. The left list must equal the catalog
 * entries whose parent is 0, in catalog order. After a tap on the second left row, the right list
 * must contain every catalog entry whose parent is that row's category id. children reads the
 * expected names from the JSON and names reads the shown names from an adapter's data, so both
 * sides compare plain lists of names.
 */
package com.cydavo.shop.pages.home;

import android.app.Application;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.entity.responsenew.CategoryEntityRes;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Category tab lists the root categories; a tap shows that category's subcategories.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobTest {

    @Test
    public void categoryTabListsRootsAndATapShowsItsSubcategories() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab at index 1 is selected.
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView left = home.findViewById(R.id.rv_catrgory_left);
        RecyclerView right = home.findViewById(R.id.rv_catrgory_right);

        // A relative path like this resolves against the working directory of the test run.
        JsonObject catalog = new JsonParser().parse(new FileReader("stubs/server/catalog.json")).getAsJsonObject();
        List<String> roots = children(catalog, 0);
        // The lists must be equal, so both the order and the count of the root names must match
        // the catalog.
        StubShop.await("root categories", () -> names(left).equals(roots));

        // Drains pending main-looper tasks so the loaded rows are bound;
        // findViewHolderForAdapterPosition(1) needs a bound holder at that position.
        shadowOf(Looper.getMainLooper()).idle();
        left.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The id is read from the adapter's item at position 1, not from the JSON, so the expected
        // subcategories follow whichever category the list actually shows second.
        int secondRoot = ((CategoryEntityRes) ((DataRecyclerAdapter<?>) left.getAdapter()).getData().get(1)).getCategoryId();
        List<String> subcategories = children(catalog, secondRoot);
        // Without this check an empty expectation would pass, because containsAll on an empty list
        // is always true.
        assertTrue(subcategories.size() > 0);
        // containsAll lets the right list hold entries beyond the expected subcategories.
        StubShop.await("subcategories of " + roots.get(1), () -> names(right).containsAll(subcategories));
        assertEquals(1, ((com.cydavo.shop.pages.goods.adapter.CategoryLeftAdapter) left.getAdapter()).getSelectedPosition());
    }

    /**
     * Collects, in array order, the names of the catalog categories whose parent field equals
     * parent; parent 0 yields the roots. An entry without a parent field makes getAsInt throw a
     * NullPointerException.
     */
    private static List<String> children(JsonObject catalog, int parent) {
        List<String> names = new ArrayList<>();
        for (JsonElement c : catalog.getAsJsonArray("categories")) {
            if (c.getAsJsonObject().get("parent").getAsInt() == parent) {
                names.add(c.getAsJsonObject().get("name").getAsString());
            }
        }
        return names;
    }

    /**
     * Items that are not CategoryEntityRes are skipped, and an adapter with no data gives an empty
     * list.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object item : ((DataRecyclerAdapter<?>) list.getAdapter()).getData()) {
            if (item instanceof CategoryEntityRes) {
                names.add(((CategoryEntityRes) item).getCname());
            }
        }
        return names;
    }
}
