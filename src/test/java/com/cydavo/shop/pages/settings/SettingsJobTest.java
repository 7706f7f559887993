/*
 * Drives the settings screen, reached from home's search box and the drawer, through language,
 * currency, country, cache, push, rate, policy and feedback rows. Each test starts StubShop on the
 * application first. The shared helpers pop the next started activity and build it. Other helpers
 * wait for list dialogs, lay out RecyclerViews so their rows can be read by text, and click rows
 * by label. openSettings and next are public so other tests reuse them.
 */
package com.cydavo.shop.pages.settings;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.goods.act.SearchActivity;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings reached from the drawer of a toolbar screen (home, search box, drawer "Settings").
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * Idles the main looper so any pending startActivity has run, then takes the next started
     * intent. It asserts the intent's class and builds and sets up that activity with the same
     * intent. Intents are consumed in order, so older ones left in the queue would be taken first.
     */
    public static <T extends Activity> T next(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Home, its search box, then the drawer's Settings entry. */
    public static SettingsActivity openSettings() {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Intents home started while setting up are cleared so the next call to next() sees the
        // one from the search click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.ll_search).performClick();
        SearchActivity search = next(SearchActivity.class);
        ListView drawer = search.findViewById(R.id.base_drawer_navigation);
        // The drawer is opened before its item 9 is clicked, and that item must start
        // SettingsActivity.
        search.toggleDrawer();
        drawer.performItemClick(null, 9, 0);
        return next(SettingsActivity.class);
    }

    /**
     * Waits until the latest dialog is showing and holds a RecyclerView, then returns that list.
     */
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
        // Picking a language must finish settings and restart HomeTabActivity. The saved language,
        // layout direction and currency are then read back, and the new home must be laid out
        // right to left.
        clickItem(list, "العربية");

        HomeTabActivity home = next(HomeTabActivity.class);
        assertTrue(settings.isFinishing());
        assertEquals(11, DataControl.getInstance().getDataCollection().getLanguage().getIid());
        assertEquals(1, DataControl.getInstance().getDataCollection().getOther().getLayoutDir());
        assertEquals("USD", DataControl.getInstance().getDataCollection().getCurrency().getCcode());
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.findViewById(R.id.fl_home).getLayoutDirection());
        // the policy pages follow the chosen language's code
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.ll_privacy_policy).performClick();
        assertEquals("https://m.shop.example/ar/privacy-policy.html", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    /** Currency grid, country with its search, cache size and clearing, push switch, rate, policy pages, feedback. */
    @Test
    public void theOtherSettingsRows() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        SettingsActivity settings = openSettings();

        settings.findViewById(R.id.rl_currency_setting).performClick();
        // Choosing a currency also restarts home, which next() consumes before the saved currency
        // is checked.
        clickItem(awaitList(), "EUR");
        next(HomeTabActivity.class);
        assertEquals("EUR", DataControl.getInstance().getDataCollection().getCurrency().getCcode());

        // Settings is rebuilt so its currency label is read fresh from what was saved.
        ActivityController<SettingsActivity> again = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = again.get();
        assertEquals("EUR", ((TextView) settings.findViewById(R.id.tv_currency)).getText().toString());
        settings.findViewById(R.id.rl_country).performClick();
        CountryActivity country = next(CountryActivity.class);
        RecyclerView countries = country.findViewById(R.id.rv_countries);
        // Countries load asynchronously, so the list has no adapter until they arrive.
        StubShop.await("countries", () -> countries.getAdapter() != null);
        ((TextView) country.findViewById(R.id.country_search_edit_view)).setText("Bra");
        // Opened without an isUpload extra, picking a country saves it and finishes the screen.
        // Pausing and resuming settings then refreshes its country label.
        clickItem(countries, "Brazil");
        assertTrue(country.isFinishing());
        assertEquals("Brazil", DataControl.getInstance().getDataCollection().getCountry().getCname());
        again.pause().resume();
        assertEquals("Brazil", ((TextView) settings.findViewById(R.id.tv_country)).getText().toString());

        // The lambda below needs an effectively final copy because settings was reassigned above.
        SettingsActivity shown = settings;
        TextView memory = settings.findViewById(R.id.tv_memory);
        StubShop.await("cache size", () -> memory.getText().length() > 0);
        settings.findViewById(R.id.rl_memory).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_positive).performClick();
        // After confirming the clear, the size must read "0" followed by the unit_kb string.
        StubShop.await("cache cleared", () -> memory.getText().toString().equals("0" + shown.getString(R.string.unit_kb)));

        SwitchCompat push = settings.findViewById(R.id.sc_settings_push_switch);
        assertTrue(push.isChecked());
        settings.findViewById(R.id.rl_umeng_push).performClick();
        assertFalse(push.isChecked());
        // Tapping the push row unchecks the switch and stores false under "umeng_push_close" in
        // the "setting" preferences; true is only the default for a missing key.
        assertFalse(SharedPrefsUtil.getBoolean(settings, "setting", "umeng_push_close", true));

        settings.findViewById(R.id.ll_rate_cydavo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rating asks for confirmation first, then opens the market page for this app's package.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_positive).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

        settings.findViewById(R.id.ll_privacy_policy).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(settings.getString(R.string.privacy_policy), page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith("http"));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView drawer = settings.findViewById(R.id.base_drawer_navigation);
        settings.toggleDrawer();
        // Drawer item 10, with camera and storage permissions granted, must only show the "not
        // available" toast.
        drawer.performItemClick(null, 10, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Feedback is not available", ShadowToast.getTextOfLatestToast());
    }

    /** Opened from a form (isUpload 0), the country goes back as the result and the saved one stays. */
    @Test
    public void countryForAFormComesBackAsTheResult() {
        StubShop.start(RuntimeEnvironment.getApplication());
        // The saved country is kept to show that picking one for a form leaves it unchanged.
        String saved = DataControl.getInstance().getDataCollection().getCountry().getCname();
        CountryActivity country = Robolectric.buildActivity(CountryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CountryActivity.class).putExtra("isUpload", 0)).setup().get();
        RecyclerView countries = country.findViewById(R.id.rv_countries);
        StubShop.await("countries", () -> countries.getAdapter() != null);
        // The first header row, found by view type 0, must read "A".
        assertEquals("A", text(countries, countries.getAdapter().getItemCount() > 0 ? firstHeader(countries) : 0));
        clickItem(countries, "Germany");
        assertEquals(Activity.RESULT_OK, shadowOf(country).getResultCode());
        Intent result = shadowOf(country).getResultIntent();
        assertEquals("Germany", result.getStringExtra("countryName"));
        assertEquals("DE", result.getStringExtra("countryShortName"));
        assertEquals(saved, DataControl.getInstance().getDataCollection().getCountry().getCname());
    }

    /**
     * Returns the first adapter position whose view type is 0, or -1 if there is none.
     */
    static int firstHeader(RecyclerView list) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Lays the list out at 1000×3000 so holders exist for the rows that fit, and returns the first
     * non-empty text of the row at that position. It returns null for a row that was not laid out.
     */
    public static String text(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : firstText(holder.itemView);
    }

    /**
     * Searches depth-first and returns the first TextView with non-empty text, so a row with an
     * empty label followed by "Brazil" gives "Brazil". It returns null when there is none.
     */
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

    /**
     * Compares each row's first text with the label, clicks the first match and idles the looper
     * so the click's work runs. A label only matches if its row fits in the laid-out area;
     * otherwise this throws AssertionError.
     */
    public static void clickItem(RecyclerView list, String label) {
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
