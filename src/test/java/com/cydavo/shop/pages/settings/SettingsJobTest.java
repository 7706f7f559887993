package com.cydavo.shop.pages.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.pages.goods.act.SearchActivity;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.ttshop.datacontrol.DataControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J30: settings reached from the drawer of a toolbar screen (home, search box, drawer "Settings").
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    static <T extends Activity> T next(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Home, its search box, then the drawer's Settings entry. */
    static SettingsActivity openSettings() {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.ll_search).performClick();
        SearchActivity search = next(SearchActivity.class);
        ListView drawer = search.findViewById(R.id.base_drawer_navigation);
        search.toggleDrawer();
        drawer.performItemClick(null, 9, 0);
        return next(SettingsActivity.class);
    }

    static RecyclerView awaitList() {
        StubShop.await("a list dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
    }

    @Test
    public void languageFromTheDrawerIsSavedAndHomeReopens() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.rl_language).performClick();
        RecyclerView list = awaitList();
        assertEquals(settings.getString(R.string.automatic), text(list, 0));
        clickItem(list, "العربية");

        HomeTabActivity home = next(HomeTabActivity.class);
        assertTrue(settings.isFinishing());
        assertEquals(11, DataControl.getInstance().getDataCollection().getLanguage().getIid());
        assertEquals(1, DataControl.getInstance().getDataCollection().getOther().getLayoutDir());
        assertEquals("USD", DataControl.getInstance().getDataCollection().getCurrency().getCcode());
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.findViewById(R.id.fl_home).getLayoutDirection());
    }

    static String text(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : firstText(holder.itemView);
    }

    static String firstText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String t = firstText(((android.view.ViewGroup) view).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static void clickItem(RecyclerView list, String label) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (label.equals(text(list, i))) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(label + " not in the list");
    }
}
