/*
 * Lets the user search for an address and returns the chosen one to the screen that opened it. The
 * country code and an optional street name come from the launching intent, and the street name
 * prefills the search box. Searches run on every text change, on a tap of the search button and on
 * Enter. Each trigger calls GeocodePresenter.searchAddress only when both the text and the country
 * code are non-empty. The presenter answers through showSuggestions. A tapped row is sent back as
 * a GPSAddressEntity with RESULT_OK, and the screen then closes.
 */
package com.cydavo.shop.pages.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.entity.response.GPSAddressEntity;
import com.cydavo.shop.presenter.SearchSuggestView;
import com.cydavo.shop.presenter2.GeocodePresenter;
import com.cydavo.shop.pages.user.adapter.GeocodeAdapter;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.widgets.SearchEditView;

import java.util.List;

/**
 * @description 地址搜索页面
 */
public class GeocodeActivity extends BaseToolbarActivity implements SearchSuggestView {

    RecyclerView searchResults;
    SearchEditView searchEdit;
    GeocodeAdapter addressAdapter;
    GeocodePresenter geocoder;
    /**
     * Sent with every search. If it is missing or empty, none of the three triggers starts a
     * search.
     */
    String countryShortName;
    String streetName;

    @Override
    public void initData() {
        // The presenter is created lazily here and again in each trigger, so a search works
        // whichever path runs first.
        if (geocoder==null){
            geocoder = new GeocodePresenter(this,this);
        }
        countryShortName = getIntent().getStringExtra("countryShortName");
        streetName = getIntent().getStringExtra("street_name");
        if (!TextUtils.isEmpty(streetName)){
            // Setting the text fires the text watcher if it is already attached, so prefilling can
            // start a search straight away.
            searchEdit.setText(streetName);
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_geocode);
        // Removes the window background so that only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);
        getContentLayout().setLayoutState(2);
    }

    @Override
    protected void initView() {
        hideSearchIcon();
        hideCart();
        searchEdit = (SearchEditView) findViewById(R.id.search_edit);
        searchResults = (RecyclerView) findViewById(R.id.rv_search);
        searchResults.setLayoutManager(new LinearLayoutManager(this));
        setTitle(getStringById(R.string.add_address));
    }

    @Override
    protected void initListener() {
        searchEdit.setOnSearchClickListener(new SearchEditView.SearchClickListener() {
            @Override
            public void onClick() {
                if (geocoder==null){
                    geocoder = new GeocodePresenter(GeocodeActivity.this,GeocodeActivity.this);
                }
                String address = searchEdit.getText().toString();
                // An empty box or an unknown country does nothing, so the suggestions already
                // shown stay on screen.
                if (!TextUtils.isEmpty(address)&&!TextUtils.isEmpty(countryShortName)){
                    geocoder.searchAddress(address,countryShortName);
                }
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String address = searchEdit.getText().toString();
                // Only ACTION_DOWN is handled, so one press and release of Enter starts one
                // search, not two. The keyboard hides even when no search is sent.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AppUtils.hideKeyboard(getApplicationContext(), searchEdit);
                    if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(countryShortName)) {
                        if (geocoder == null) {
                            geocoder = new GeocodePresenter(GeocodeActivity.this, GeocodeActivity.this);
                        }
                        geocoder.searchAddress(address, countryShortName);
                    }
                }
                // Returning false lets the Enter key still reach the view's normal handling.
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String address = searchEdit.getText().toString();
                // Runs on every keystroke, so typing "Main" sends four requests. Clearing the box
                // sends none.
                if (!TextUtils.isEmpty(address)&&!TextUtils.isEmpty(countryShortName)){
                    if (geocoder==null){
                        geocoder = new GeocodePresenter(GeocodeActivity.this,GeocodeActivity.this);
                    }
                    geocoder.searchAddress(address,countryShortName);
                }
            }
        });
    }

    @Override
    public void showSuggestions(final List<String> list) {
        String address = searchEdit.getText().toString();
        final boolean typed = !TextUtils.isEmpty(address);
        // The typed text is inserted at the head of the presenter's list, so the user can also
        // pick exactly what they typed. For example, "Main St" with results [A, B] gives rows
        // ["Main St", A, B].
        if (typed){
            list.add(0,address);
        }
        // A new adapter is built for each response, replacing the previous suggestions completely.
        addressAdapter = new GeocodeAdapter(this, list);
        searchResults.setAdapter(addressAdapter);
        addressAdapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                GPSAddressEntity entity = null;
                // When text was typed, row 0 returns an entity holding only the typed street.
                if (typed && position==0){
                    entity = new GPSAddressEntity();
                    entity.setStreet(list.get(0));
                }else{
                    if (geocoder!=null){
                        // Subtracting one removes the offset of the inserted row. In the example
                        // above, tapping row 2 reads address index 1 (B).
                        entity = geocoder.getGeocodeResult().getAddress(typed ? position-1 : position);
                    }
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The entity stays null when the presenter is null.
                bundle.putParcelable("address",entity);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                GeocodeActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (geocoder!=null){
            // Lets the presenter release its resources when the screen goes away.
            geocoder.onDestroy();
        }
    }
}
