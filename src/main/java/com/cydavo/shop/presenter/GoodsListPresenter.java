/*
 * Fetches recommended products through GoodsApi for an ActProductListView and tags the request
 * with the view's own request tag. A success passes the response together with its error-message
 * field; a failure passes the code and message.
 */
package com.cydavo.shop.presenter;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.request.GoodsListReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew2;
import com.cydavo.shop.base.entity.responsenew.ActProductRes;
import com.cydavo.shop.contracts.ActProductListView;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.ttshop.api2.GoodsApi;

public class GoodsListPresenter extends ViewPresenter<ActProductListView> {
    public GoodsListPresenter(ActProductListView view) {
        super(view);
    }

    /**
     * Reads view.getRequestTag() when the call is made, so the view must be non-null at that
     * point. The callbacks check it again before use.
     */
    public void loadGoodsList(GoodsListReqEntity entity) {
        GoodsApi.fetchRecommendedProducts(entity, new ResultListener<InfoBaseJsonForNew2<ActProductRes>>() {

            @Override
            public void onSuccess(InfoBaseJsonForNew2<ActProductRes> infoBaseJsonForNew2) {
                if (view != null) {
                    // The response's error-message field is passed on even on success.
                    view.showActProducts(infoBaseJsonForNew2, infoBaseJsonForNew2.getErrMsg());
                }
            }

            @Override
            public void onError(int code, int subCode, String msg, InfoBaseJsonForNew2<ActProductRes> errInfo) {
                if (view != null) {
                    view.showActError(code, msg);
                }
            }
        }, view.getRequestTag());
    }


}
