/*
 * Walks through the address screens opened from the Account tab's menu, using real activities
 * built by Robolectric. Results between screens are passed by hand: each child activity is taken
 * from its parent's shadow, driven, and its result is fed back with receiveResult. For that reason
 * the helpers must be called in a fixed order, addFrom before save and a country click before
 * pickCountry. The first test adds, reorders, edits and deletes shipping addresses. The second
 * keeps shipping and billing apart and opens the book in a mode where a tapped address is handed
 * back as the result.
 */
package com.cydavo.shop.pages.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.pages.settings.CountryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.cydavo.shop.pages.login.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The address book from the Account menu - add (with the country list, Brazil's provinces and
 * the street lookup), edit, set default and delete - and an address chosen for an order.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {

    /**
     * Returns the first direct child of the list whose subtree holds a TextView containing the
     * text, or null when no child matches. Because the match is a substring, "Bob" would also
     * match a row showing "Bobby".
     */
    private static View rowWithText(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Searches the view and its descendants depth first and stops at the first TextView whose text
     * contains the string.
     */
    private static boolean findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (findText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Picks a country in CountryActivity, started by the screen for a result. */
    private static void pickCountry(BaseActivity screen, String name) {
        // This takes (consumes) the pending start-for-result, so it must come right after the
        // click that opens the country list.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        CountryActivity countries = Robolectric.buildActivity(CountryActivity.class, pick.intent).setup().get();
        RecyclerView list = countries.findViewById(R.id.rv_countries);
        StubShop.await("countries", () -> list.getAdapter() != null && list.getChildCount() > 0);
        // Only rows that have been laid out are children of the list, so the test scrolls half a
        // height at a time, at most 20 times, until the name appears. If it is still missing,
        // rowWithText returns null and the click below throws.
        for (int i = 0; i < 20 && rowWithText(list, name) == null; i++) {
            list.scrollBy(0, list.getHeight() / 2);
            idle();
        }
        rowWithText(list, name).performClick();
        // Returns the picked country to the caller with the list's result intent, just as the
        // system would deliver it.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Only peeks at the started add screen, so the same pending start is still there for save to
     * take and answer.
     */
    private static AddNewAddressActivity addFrom(AddressManagerActivity book) {
        book.findViewById(R.id.ibtn_adress_add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(book).peekNextStartedActivityForResult();
        return Robolectric.buildActivity(AddNewAddressActivity.class, add.intent).setup().get();
    }

    private static void save(AddressManagerActivity book, AddNewAddressActivity form) {
        // Takes the start that addFrom only peeked at, so its intent can be used as the request
        // when the form's result is delivered.
        ShadowActivity.IntentForResult add = shadowOf(book).getNextStartedActivityForResult();
        form.findViewById(R.id.btn_add_address_save).performClick();
        // Saving is asynchronous; the form finishing marks that it has completed, and only then
        // are its result code and intent final.
        StubShop.await("address saved", form::isFinishing);
        shadowOf(book).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private static RecyclerView list(AddressManagerActivity book, int page) {
        // Page 0 holds the shipping list and page 1 the billing list, each found by its
        // rv_address_list id inside that pager child.
        return (RecyclerView) ((ViewGroup) ((android.support.v4.view.ViewPager) book.findViewById(R.id.vp_address))
                .getChildAt(page)).findViewById(R.id.rv_address_list);
    }

    @Test
    public void addEditDefaultAndDeleteAddresses() {
        // Each test registers its own account from the Account tab; the second argument differs
        // per test.
        ActivityController<HomeTabActivity> home = accountTab();
        registerFromAccountTab(home, "address");
        RecyclerView menu = home.get().findViewById(R.id.rv_user_center_menu);
        // The first entry of the user-center menu opens the address book.
        menu.getLayoutManager().findViewByPosition(0).performClick();
        AddressManagerActivity book = started(AddressManagerActivity.class);
        idle();

        // a Brazilian address: provinces from the stand-in, street from the lookup
        AddNewAddressActivity form = addFrom(book);
        type(form, R.id.et_add_address_firstName, "Ana");
        type(form, R.id.et_add_address_lastName, "Silva");
        form.findViewById(R.id.tv_add_address_country).performClick();
        pickCountry(form, "Brazil");
        Spinner provinces = form.findViewById(R.id.sp_province);
        assertEquals(View.VISIBLE, provinces.getVisibility());
        // Provinces are loaded after Brazil is chosen, so the test waits for more than one entry
        // and then selects index 1.
        StubShop.await("provinces", () -> provinces.getAdapter() != null && provinces.getAdapter().getCount() > 1);
        provinces.setSelection(1);
        form.findViewById(R.id.et_add_address_streetAddress).performClick();
        // Tapping the street field opens GeocodeActivity for a result instead of allowing free
        // typing.
        Intent lookup = shadowOf(form).getNextStartedActivityForResult().intent;
        GeocodeActivity geocode = Robolectric.buildActivity(GeocodeActivity.class, lookup).setup().get();
        ((EditText) geocode.findViewById(R.id.search_edit)).setText("paulista");
        RecyclerView suggestions = geocode.findViewById(R.id.rv_search);
        StubShop.await("street suggestions", () -> suggestions.getAdapter() != null && suggestions.getChildCount() > 1);
        // The second suggestion row is chosen. The form then fills the street with text starting
        // with "Paulista" and the city with "Salvador".
        suggestions.getChildAt(1).performClick();
        shadowOf(form).receiveResult(lookup, Activity.RESULT_OK, shadowOf(geocode).getResultIntent());
        assertTrue(((TextView) form.findViewById(R.id.et_add_address_streetAddress)).getText().toString().startsWith("Paulista"));
        assertEquals("Salvador", ((TextView) form.findViewById(R.id.et_add_address_city)).getText().toString());   // the city, not Bahia, its state
        // The looked-up city is overwritten by hand; later checks and the edit look for
        // "Campinas".
        type(form, R.id.et_add_address_city, "Campinas");
        type(form, R.id.et_add_address_zip_postalCode, "13010");
        type(form, R.id.et_add_address_phoneNumber, "5519123456");
        save(book, form);
        RecyclerView shipping = list(book, 0);
        StubShop.await("first address", () -> shipping.getAdapter() != null && shipping.getAdapter().getItemCount() == 1);

        // a second, US address made the default
        form = addFrom(book);
        type(form, R.id.et_add_address_firstName, "Bob");
        type(form, R.id.et_add_address_lastName, "Jones");
        form.findViewById(R.id.tv_add_address_country).performClick();
        pickCountry(form, "United States");
        type(form, R.id.et_add_address_streetAddress, "12 Elm Street");
        type(form, R.id.et_add_address_state_province_region, "Texas");
        type(form, R.id.et_add_address_city, "Austin");
        type(form, R.id.et_add_address_zip_postalCode, "73301");
        type(form, R.id.et_add_address_phoneNumber, "5125550100");
        // The form's default box is ticked, yet the list is expected to show Bob's row unchecked
        // until ll_setDefault is tapped below.
        form.findViewById(R.id.cb_add_address_default).performClick();
        save(book, form);
        StubShop.await("two addresses", () -> shipping.getAdapter().getItemCount() == 2 && shipping.getChildCount() == 2);
        View bob = rowWithText(shipping, "Bob");
        assertTrue(!((android.widget.RadioButton) bob.findViewById(R.id.rbtn_setDefault)).isChecked());
        bob.findViewById(R.id.ll_setDefault).performClick();
        // After the tap, the default is expected to move to the top of the list: Bob's row is at
        // position 0 with its radio checked.
        StubShop.await("Bob's address first as the default", () -> shipping.getChildCount() == 2
                && findText(shipping.getChildAt(0), "Bob")
                && ((android.widget.RadioButton) shipping.getChildAt(0).findViewById(R.id.rbtn_setDefault)).isChecked());

        // edit Ana's city
        rowWithText(shipping, "Ana").findViewById(R.id.ibtn_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(book).getNextStartedActivityForResult();
        AddNewAddressActivity editing = Robolectric.buildActivity(AddNewAddressActivity.class, edit.intent).setup().get();
        // The edit form loads the saved address asynchronously; seeing the city "Campinas" shows
        // that the details have arrived.
        StubShop.await("address details", () -> "Campinas".equals(((TextView) editing.findViewById(R.id.et_add_address_city)).getText().toString()));
        Spinner editProvinces = editing.findViewById(R.id.sp_province);
        StubShop.await("Brazil's provinces", () -> editProvinces.getSelectedItem() != null);
        // The edit form must restore the same province that was picked at index 1 in the first
        // form.
        assertEquals(provinces.getItemAtPosition(1), editProvinces.getSelectedItem());
        type(editing, R.id.et_add_address_city, "Santos");
        editing.findViewById(R.id.btn_add_address_save).performClick();
        StubShop.await("address updated", editing::isFinishing);
        shadowOf(book).receiveResult(edit.intent, shadowOf(editing).getResultCode(), shadowOf(editing).getResultIntent());
        StubShop.await("new city listed", () -> shipping.getChildCount() == 2 && rowWithText(shipping, "Santos") != null);

        // delete Bob's, the default: Ana's becomes the default
        rowWithText(shipping, "Bob").findViewById(R.id.ibtn_delete).performClick();
        // Deleting asks for confirmation in a dialog, and the positive button commits it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_positive).performClick();
        // Deleting the default leaves Ana's address as the only row, and it is expected to be
        // checked as the default.
        StubShop.await("one address left, the default", () -> shipping.getAdapter().getItemCount() == 1 && shipping.getChildCount() == 1
                && findText(shipping.getChildAt(0), "Ana")
                && ((android.widget.RadioButton) shipping.getChildAt(0).findViewById(R.id.rbtn_setDefault)).isChecked());
    }

    /**
     * Fills a complete United States address whose only varying field is the first name. Callers
     * still have to save it.
     */
    private static void fillUs(AddNewAddressActivity form, String first) {
        type(form, R.id.et_add_address_firstName, first);
        type(form, R.id.et_add_address_lastName, "Moss");
        form.findViewById(R.id.tv_add_address_country).performClick();
        pickCountry(form, "United States");
        type(form, R.id.et_add_address_streetAddress, "400 Oak Avenue");
        type(form, R.id.et_add_address_state_province_region, "Ohio");
        type(form, R.id.et_add_address_city, "Dayton");
        type(form, R.id.et_add_address_zip_postalCode, "45402");
        type(form, R.id.et_add_address_phoneNumber, "9375550100");
    }

    /** Shipping and billing lists are apart; the book opened for an order hands the tapped address back. */
    @Test
    public void billingTabAndAnAddressChosenForAnOrder() {
        ActivityController<HomeTabActivity> home = accountTab();
        registerFromAccountTab(home, "billing");
        RecyclerView menu = home.get().findViewById(R.id.rv_user_center_menu);
        menu.getLayoutManager().findViewByPosition(0).performClick();
        AddressManagerActivity book = started(AddressManagerActivity.class);
        idle();
        AddNewAddressActivity form = addFrom(book);
        fillUs(form, "Sam");
        save(book, form);
        ((android.support.design.widget.TabLayout) book.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        form = addFrom(book);
        // From the billing tab the form carries add_type 2; the default of 0 here would reveal a
        // missing extra.
        assertEquals(2, form.getIntent().getIntExtra("add_type", 0));
        fillUs(form, "Kim");
        save(book, form);
        RecyclerView shipping = list(book, 0);
        RecyclerView billing = list(book, 1);
        StubShop.await("one address in each list", () -> billing.getAdapter() != null && billing.getChildCount() == 1
                && shipping.getAdapter() != null && shipping.getChildCount() == 1);
        assertNotNull(rowWithText(billing, "Kim"));
        assertNotNull(rowWithText(shipping, "Sam"));
        // The saved address's id is read from the adapter so the chooser below can be opened with
        // it.
        int samId = ((com.cydavo.shop.pages.user.adapter.AddressAdapter) shipping.getAdapter()).getItem(0).getId();

        // the order's confirm screen opens the shipping book with the order's address id
        AddressManagerActivity.launch(home.get(), samId, 7);
        AddressManagerActivity forOrder = started(AddressManagerActivity.class);
        idle();
        RecyclerView choices = list(forOrder, 0);
        StubShop.await("addresses to choose", () -> choices.getChildCount() == 1);
        // In choosing mode each row hides its delete button.
        assertEquals(View.GONE, choices.getChildAt(0).findViewById(R.id.ibtn_delete).getVisibility());
        choices.getChildAt(0).findViewById(R.id.ll_address_content).performClick();
        // Tapping the row's content finishes at once with RESULT_OK, and the chosen AddressEntity
        // is stored under "address_info".
        assertTrue(forOrder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(forOrder).getResultCode());
        com.cydavo.shop.base.entity.common.AddressEntity chosen = shadowOf(forOrder).getResultIntent().getParcelableExtra("address_info");
        assertEquals(samId, chosen.getId());
        assertEquals("Sam", chosen.getFname());
    }
}
