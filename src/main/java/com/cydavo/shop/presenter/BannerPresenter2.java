/*
 * Fetches the banners for one layout code through BannerApi and passes either the list with its
 * page info or the error to a BannerView held in a field. detachView clears that field, and both
 * callbacks check it first, so a response that arrives after detaching is dropped.
 */
package com.cydavo.shop.presenter;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.response.ArrayBaseJson2;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;
import com.cydavo.shop.contracts.BannerView;
import com.cydavo.shop.presenter.cart.BasePresenter;
import com.cydavo.ttshop.api2.BannerApi;

public class BannerPresenter2 extends BasePresenter {

    private BannerView view;

    public BannerPresenter2(BannerView view) {
        this.view = view;
    }

    public void loadBanners(String layoutCode) {
        // The request tag is read from the view when the request is sent, so loadBanners must be
        // called while a view is attached.
        BannerApi.fetchBannersByLayout(layoutCode, new ResultListener<ArrayBaseJson2<BannerEntityRes>>() {
            @Override
            public void onSuccess(ArrayBaseJson2<BannerEntityRes> promotionList) {
                if (view != null) {
                    // Every success path calls showBanners exactly once: real data and page when
                    // both exist, otherwise null and null.
                    if (promotionList != null && promotionList.getData() != null) {
                        if (promotionList.getData() != null && promotionList.getPage() != null) {
                            view.showBanners(promotionList.getData(), promotionList.getPage());
                        } else {
                            view.showBanners(null,null);
                        }
                    } else {
                        view.showBanners(null,null);
                    }
                }
            }

            @Override
            public void onError(int errorCode, int statusCode, String message, ArrayBaseJson2<BannerEntityRes> response) {
                if (view != null) {
                    view.showBannerError(errorCode, message);
                }
            }
        },view.getRequestTag());
    }

    public void detachView() {
        view = null;
    }
}
