/*
 * Fetches one brand's recommendation detail and passes it to a view, which the presenter holds
 * until release clears it. loadBrandDetail sends the request only while a view is attached and
 * tags it with the view's request tag. The callbacks pass on either the payload or an error code
 * and message. Each callback checks the view again, so responses that arrive after release are
 * dropped.
 */
package com.cydavo.shop.presenter.brand;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.requestnew.BrandDetailReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.RecommendDetailEntityRes;
import com.cydavo.shop.contracts.RecommendDetailView;
import com.cydavo.shop.presenter.cart.BasePresenter;
import com.cydavo.ttshop.api2.RecommendApi;

public class BrandDetailPresenter extends BasePresenter {
    private RecommendDetailView brandView;

    public BrandDetailPresenter(RecommendDetailView brandDetailView) {
        this.brandView = brandDetailView;
    }

    public void loadBrandDetail(int brandId) {
        if (brandView != null) {
            BrandDetailReqEntity request = new BrandDetailReqEntity();

            request.setBrandId(brandId);
            RecommendApi.loadRecommendDetail(brandId, new ResultListener<InfoBaseJsonForNew<RecommendDetailEntityRes>>() {

                @Override
                public void onSuccess(InfoBaseJsonForNew<RecommendDetailEntityRes> data) {
                    // A null wrapper is ignored entirely, but a wrapper with no payload still
                    // reaches the view as null.
                    if (brandView != null && data != null) {
                        if (data.getData() != null) {
                            brandView.showRecommendDetail(data.getData());
                        } else {
                            brandView.showRecommendDetail(null);
                        }

                    }
                }

                @Override
                public void onError(int re, int errCode, String msg, InfoBaseJsonForNew<RecommendDetailEntityRes> data) {
                    if (brandView != null) {
                        // Only the result code re and the message are passed on; errCode is not.
                        brandView.showDetailError(re, msg);
                    }


                }
            }, brandView.getRequestTag());
        }
    }


    /**
     * Once the view is gone, pending callbacks find it null and do nothing.
     */
    public void release() {
        this.brandView = null;
    }

}
