/*
 * Fetches the goods detail for the view's request with this presenter as the reply listener, and
 * passes a non-null response to the view's showData. A null response or an error goes to
 * showMessage instead. Once release clears the view, loads and late replies do nothing.
 */
package com.cydavo.shop.goods.dialog;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.requestnew.GoodsDetailReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.GoodsDetailRes;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.shop.contracts.ObtainDataView;
import com.cydavo.ttshop.api2.GoodsApi;

public class GoodsDetailPresenter extends ViewPresenter<ObtainDataView<InfoBaseJsonForNew<GoodsDetailRes>, GoodsDetailReqEntity>> implements ResultListener<InfoBaseJsonForNew<GoodsDetailRes>>{

    private static final String TAG = GoodsDetailPresenter.class.getSimpleName();

    /**
     * Takes a raw ObtainDataView, so the view's request and data types are not checked here.
     */
    public GoodsDetailPresenter(ObtainDataView iObtainDataView) {
        super(iObtainDataView);
    }

    /**
     * 加载商品详情
     */
    public void loadGoodsDetail() {
        if (view != null) {
            GoodsApi.fetchGoodsDetail(view.getRequest(), this, view.getDataTag());
        }
    }
    @Override
    public void onSuccess(InfoBaseJsonForNew<GoodsDetailRes> data) {
        if (view != null) {
            // A successful reply with no body is reported as a message instead of going to
            // showData.
            if (data == null) {
                view.showMessage("");
            } else {
                view.showData(data);
            }
        }
    }

    @Override
    public void onError(int errorType, int errorNo, String msg, InfoBaseJsonForNew<GoodsDetailRes> result) {
        if (view != null) {
            view.showMessage(msg);
        }
    }

    /**
     * Drops the view so a late reply does nothing.
     */
    public void release() {
        this.view = null;
    }
}
