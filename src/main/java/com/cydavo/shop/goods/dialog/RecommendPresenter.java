package com.cydavo.shop.goods.dialog;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.requestnew.ProductRecommendReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.contracts.ObtainDataView;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.ttutil.log.Logger;

import java.util.List;

/**
 * Fetches recommended products for the request its view supplies, and hands the response or the
 * error message back to that view. Nothing is cached, so each loadRecommend call sends a new
 * request.
 */
public class RecommendPresenter extends ViewPresenter<ObtainDataView<InfoBaseJsonForNew<List<GoodsEntity>>, ProductRecommendReqEntity>> implements ResultListener<InfoBaseJsonForNew<List<GoodsEntity>>> {
    public RecommendPresenter(ObtainDataView view) {
        super(view);
    }


    public void loadRecommend() {
        if (view != null) {
            // The request is read from the view on each call, so its owner must update the request
            // before calling this.
            GoodsApi.fetchProductRecommendations(view.getRequest(), this, view.getDataTag());
        }
    }

    @Override
    public void onSuccess(InfoBaseJsonForNew<List<GoodsEntity>> goodsEntityArrayBaseJson) {
        Logger.trace();
        if (view != null) {
            view.showData(goodsEntityArrayBaseJson);
        }
    }

    @Override
    public void onError(int errorCode, int subCode, String msg, InfoBaseJsonForNew<List<GoodsEntity>> goodsEntityArrayBaseJson) {
        // The added empty string turns a null message into the text "null" in the log.
        Logger.debug(msg + "");
        if (view != null) {
            view.showMessage(msg);
        }
    }
}
