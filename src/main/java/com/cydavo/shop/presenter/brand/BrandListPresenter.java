/*
 * Loads the list of recommended brands and passes either the list or an error to a view. The
 * request runs only while a view is attached and carries the view's request tag. Both callbacks
 * check the view again, because it may be gone by the time the response arrives.
 */
package com.cydavo.shop.presenter.brand;

import android.util.Log;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.responsenew.RecommendEntityRes;
import com.cydavo.shop.contracts.RecommendListView;
import com.cydavo.shop.presenter.cart.BasePresenter;
import com.cydavo.ttshop.api2.RecommendApi;

public class BrandListPresenter extends BasePresenter {
    private RecommendListView brandView;

    public BrandListPresenter(RecommendListView brandListView) {
        this.brandView = brandListView;
    }

    public void loadBrandList() {
        if (brandView != null) {
            Log.e("Value", "getBrandsList");
            RecommendApi.loadRecommends(new ResultListener<ArrayBaseJson<RecommendEntityRes>>() {

                @Override
                public void onSuccess(ArrayBaseJson<RecommendEntityRes> data) {
                    if (brandView != null) {
                        // A null wrapper and a missing list are treated alike: the view is called
                        // with null rather than skipped.
                        if (data != null && data.getData() != null) {
                            brandView.showRecommends(data.getData());

                        } else {
                            brandView.showRecommends(null);
                        }
                    }

                }

                @Override
                public void onError(int re, int errCode, String msg, ArrayBaseJson<RecommendEntityRes> data) {
                    // The result code re and the message are passed on; errCode is not.
                    if (brandView != null)
                        brandView.showRecommendError(re, msg);
                }
            }, brandView.getRequestTag());
        }
    }

}
