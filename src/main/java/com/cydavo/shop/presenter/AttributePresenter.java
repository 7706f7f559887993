/*
 * Sends a BaseAttr holding the requested page through GoodsApi.fetchVideoList, tagged with the
 * view's request tag, and routes the outcome to KeywordListView: the string list goes to
 * showVideos, and the code and message go to showVideosError.
 */
package com.cydavo.shop.presenter;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.base.BaseAttr;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.contracts.KeywordListView;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.ttshop.api2.GoodsApi;

/**
 * Loads one page of product video URLs for a KeywordListView.
 */
public class AttributePresenter extends ViewPresenter<KeywordListView> {

    private static final String TAG = AttributePresenter.class.getSimpleName();

    public AttributePresenter(KeywordListView iVideoView) {
        super(iVideoView);
    }

    /**
     * No request is made when view is null, and the page number is passed through as given.
     */
    public void loadVideos(final int page) {
        if (view != null) {
            BaseAttr entity = new BaseAttr();
            entity.setPage(page);
            GoodsApi.fetchVideoList(entity, new ResultListener<ArrayBaseJson<String>>() {

                @Override
                public void onSuccess(ArrayBaseJson<String> baseJson) {
                    // view is checked again here because it may be null by the time the response
                    // arrives.
                    if (view != null) {
                        view.showVideos(baseJson.getData());
                    }
                }

                @Override
                public void onError(int code, int j, String message, ArrayBaseJson<String> baseJson) {
                    if (view != null) {
                        view.showVideosError(code, message);
                    }
                }
            }, view.getRequestTag());
        }
    }
}
