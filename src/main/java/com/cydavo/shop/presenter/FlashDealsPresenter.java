/*
 * Loads flash-sale goods and recommended products through GoodsApi for the FlashSaleView held by
 * ViewPresenter. Both methods return at once, with no request, when the view or the tag is null.
 * Results go to the view with a success flag. On error the view gets false and null data, and the
 * error code and message are not passed on.
 */
package com.cydavo.shop.presenter;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.request.GoodsListReqEntity;
import com.cydavo.shop.base.entity.requestnew.ProductRecommendReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew2;
import com.cydavo.shop.base.entity.responsenew.ActFlashGoodsRes;
import com.cydavo.shop.contracts.FlashSaleView;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.ttshop.api2.GoodsApi;

import java.util.List;

public class FlashDealsPresenter extends ViewPresenter<FlashSaleView> {


    public FlashDealsPresenter(FlashSaleView view) {
        super(view);
    }

    /**
     * 获取秒杀数据
     */
    public void loadFlashDeals(String tag, GoodsListReqEntity goodsListReqEntity, int page) {
        if (view == null || tag == null) {
            return;
        }
        // Changes the caller's entity in place, so an entity reused across calls keeps the last
        // page and the aggregation flag.
        goodsListReqEntity.setIsAgg(1);
        goodsListReqEntity.setPage(page);

        GoodsApi.fetchFlashGoods(goodsListReqEntity, new ResultListener<InfoBaseJsonForNew2<ActFlashGoodsRes>>() {

            @Override
            public void onSuccess(InfoBaseJsonForNew2<ActFlashGoodsRes> reqData) {
                if (view != null) {
                    // The response is passed on as-is, without a null check.
                    view.showFlashSale(true, reqData);
                }
            }

            @Override
            public void onError(int errorType, int errorNo, String errorMsg,
                    InfoBaseJsonForNew2<ActFlashGoodsRes> arrayBaseJson) {
                if (view != null) {
                    // The error code, number and message are dropped here.
                    view.showFlashSale(false, (InfoBaseJsonForNew2<ActFlashGoodsRes>) null);
                }
            }
        }, tag);
    }

    /**
     * 获取推荐的商品
     */
    public void loadRecommendations(ProductRecommendReqEntity entity, String tag) {
        if (view == null || tag == null) {
            return;
        }

        GoodsApi.fetchProductRecommendations(entity,
                new ResultListener<InfoBaseJsonForNew<List<GoodsEntity>>>() {

                    @Override
                    public void onSuccess(
                            InfoBaseJsonForNew<List<GoodsEntity>> reqData) {
                        if (view != null) {
                            // Unlike loadFlashDeals, this unwraps the data list before handing it
                            // to the view.
                            view.showFlashGoods(true, reqData.getData());
                        }
                    }

                    @Override
                    public void onError(int errorType, int errorNo, String errorMsg,
                            InfoBaseJsonForNew<List<GoodsEntity>> arrayBaseJson) {
                        if (view != null) {
                            view.showFlashGoods(false, (List<GoodsEntity>) null);
                        }
                    }
                }, tag);
    }


}
