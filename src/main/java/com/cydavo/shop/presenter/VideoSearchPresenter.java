/*
 * Sends a goods search keyed by a video URL through GoodsApi and shows the resulting goods or the
 * error on a GoodsListView. Nothing is sent when no view is attached, and each callback checks the
 * view again before using it.
 */
package com.cydavo.shop.presenter;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.request.SearchByVideoUrlEntityReq;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.contracts.GoodsListView;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.ttshop.api2.GoodsApi;

import java.util.List;

public class VideoSearchPresenter extends ViewPresenter<GoodsListView> {
    private static final String TAG = VideoSearchPresenter.class.getSimpleName();

    public VideoSearchPresenter(GoodsListView iVideoView) {
        super(iVideoView);
    }

    public void searchByVideoUrl(SearchByVideoUrlEntityReq entity) {
        if (view != null) {
            // The request is tagged with the view's request tag, read when the search is sent.
            GoodsApi.searchGoodsByVideo(entity, new ResultListener<InfoBaseJsonForNew<List<GoodsEntity>>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew<List<GoodsEntity>> sdList) {
                    if (view != null) {
                        // The data list is passed as the service returned it, without filtering; a
                        // null list reaches the view unchanged.
                        view.showGoods(sdList.getData());
                    }
                }

                @Override
                public void onError(int errorCode, int statusCode, String message, InfoBaseJsonForNew<List<GoodsEntity>> sdList) {
                    if (view != null) {
                        // The error code and message go to the view as received; statusCode is not
                        // passed on.
                        view.showGoodsError(errorCode,message);
                    }
                }
            },view.getRequestTag());
        }
    }
}
