/*
 * Turns typed address text into suggestion strings via CommonApi.geocodeAddress and keeps the full
 * reply for later use. On success the whole GeocodeEntity is stored before the view check, and
 * each prediction's description is shown in order. An error shows an empty list.
 */
package com.cydavo.shop.presenter2;

import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.responsenew.GeocodeEntity;
import com.cydavo.shop.presenter.SearchSuggestView;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.ttshop.api2.CommonApi;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class GeocodePresenter extends ViewPresenter<SearchSuggestView> {

    private GeocodeEntity geocodeResult;

    public GeocodePresenter(SearchSuggestView searchSuggestView, BaseActivity activity) {
        super(searchSuggestView, activity);
    }

    public void searchAddress(String search, String shortName) {
        // view.getTag() is read when the call is made, so view must be non-null here; shortName is
        // passed through with the search text.
        CommonApi.geocodeAddress(search, new ResultListener<GeocodeEntity>() {
            @Override
            public void onSuccess(GeocodeEntity result) {
                geocodeResult = result;
                if (view == null) return;
                List<String> list = new ArrayList<>();
                if (!CollectionUtils.isEmpty(result.getPredictions())) {
                    for (GeocodeEntity.PredictionsBean predictionsBean : result.getPredictions()) {
                        list.add(predictionsBean.getDescription());
                    }
                }
                view.showSuggestions(list);
            }

            @Override
            public void onError(int code, int errCode, String msg, GeocodeEntity result) {
                if (view == null) return;
                view.showSuggestions(new ArrayList<String>());
            }
        }, view.getTag(),shortName);
    }

    /**
     * Returns the last successful reply, or null before any; a failed search leaves the previous
     * one in place.
     */
    public GeocodeEntity getGeocodeResult(){
        return geocodeResult;
    }

}
