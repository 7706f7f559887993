/*
 * Shared helpers for the detail-screen tests: building the home tab against StubShop, reaching
 * GoodsDetailActivity by tapping a goods cell, looking products up in stubs/server/catalog.json,
 * and finding views by their text. The view searches walk the hierarchy depth-first and only see
 * children that are currently attached, so lists have to be laid out or scrolled before a search
 * can find their rows.
 */
package com.cydavo.shop.pages.goods.act;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.datacontrol.entity.Other;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way a user reaches the product screens: the home tab's goods cells.
 */
final class DetailJobs {

    private DetailJobs() {
    }

    /** The home tab, with the stand-in as server and the screen size kept as the splash keeps it. */
    static Activity home() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        // The display width and height are stored in DataControl's Other record and saved to the
        // application cache before the home tab is built, so the values are in place when it
        // starts.
        Other other = DataControl.getInstance().getDataCollection().getOther();
        other.setWidthPixels(app.getResources().getDisplayMetrics().widthPixels);
        other.setHeightPixels(app.getResources().getDisplayMetrics().heightPixels);
        other.saveCacheValue(app);
        return Robolectric.buildActivity(HomeTabActivity.class).setup().get();
    }

    /** Shows the home tab and taps the image of the goods cell with this title; returns the detail it opens. */
    static GoodsDetailActivity openDetailFromHome(String title) {
        Application app = RuntimeEnvironment.getApplication();
        final RecyclerView list = (RecyclerView) home().findViewById(R.id.rv_home_center);
        // A one-element array lets the lambda below record the found image, since a captured local
        // variable must be effectively final.
        final View[] image = new View[1];
        StubShop.await("the goods cell of " + title + " on the home tab", () -> {
            // The loop stops at the first bound row whose title matches exactly.
            for (int i = 0; i < list.getChildCount() && image[0] == null; i++) {
                TextView cellTitle = (TextView) list.getChildAt(i).findViewById(R.id.tv_grid_adapter_title);
                if (cellTitle != null && title.equals(cellTitle.getText().toString())) {
                    image[0] = list.getChildAt(i).findViewById(R.id.img_goodsIamge);
                }
            }
            // If the title is not among the bound rows but the adapter already has items, the list
            // scrolls 300 pixels so the next poll sees further rows; while the adapter is empty it
            // only waits.
            if (image[0] == null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollBy(0, 300);
            }
            return image[0] != null;
        });
        image[0].performClick();
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Skips intents for other activities started by the click and keeps the first one that
        // targets GoodsDetailActivity; if none is found, next ends up null.
        while (next != null && !GoodsDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return Robolectric.buildActivity(GoodsDetailActivity.class, next).setup().get();
    }

    /** The catalogue entry (stubs/server/catalog.json) of the product a listing id (L<number>-<n>) belongs to. */
    static JsonObject product(String listingId) throws IOException {
        // Turns a listing id into its product's spu by replacing the leading letter with P and
        // dropping the dash suffix: L2001-1 gives P2001.
        String spu = "P" + listingId.substring(1, listingId.indexOf('-'));
        try (FileReader in = new FileReader("stubs/server/catalog.json")) {
            for (JsonElement p : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("products")) {
                if (p.getAsJsonObject().get("spu").getAsString().equals(spu)) {
                    return p.getAsJsonObject();
                }
            }
        }
        // Reached only when no product in the catalogue has that spu.
        throw new AssertionError("no product " + spu);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the first view under root whose text is this, e.g. an attribute tag. */
    static void clickText(View root, String text) {
        // The wait's description lists every visible text under root, so a timeout shows what was
        // on screen.
        StubShop.await(text + " in " + texts(root), () -> find(root, text) != null);
        find(root, text).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Depth-first search returning the first TextView whose whole text equals text, whether
     * visible or not, and null when none matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Depth-first, it skips views that are not VISIBLE together with all their children, and it
     * leaves out empty texts.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
