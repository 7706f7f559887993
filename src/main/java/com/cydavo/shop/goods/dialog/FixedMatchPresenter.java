/*
 * Shows the fixed combination for the view's current match request. It serves the combination from
 * an in-memory cache when one was stored for the same listing and depot, and otherwise fetches it
 * with this presenter as the reply listener. Cached entries and fresh replies both pass through
 * showFixedMatch, which takes the first combination's items and saving and hands them to the view
 * with the whole list as JSON. Non-empty replies are cached, and so are error replies carrying one
 * particular error code; any other failure shows an empty combination and is fetched again next
 * time.
 */
package com.cydavo.shop.goods.dialog;

import com.google.gson.Gson;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.common.DetailFixedGoodItemEntity;
import com.cydavo.shop.base.entity.common.DetailFixedGoodsEntity;
import com.cydavo.shop.base.entity.request.DetailFreeOrFixedMatchGoodsReq;
import com.cydavo.shop.base.entity.response.DetailFixedMatchGoodsRes;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.shop.contracts.MatchGoodsView;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 固定搭配
 */
public class FixedMatchPresenter extends ViewPresenter<MatchGoodsView> implements ResultListener<DetailFixedMatchGoodsRes> {
    /**
     * Keys are clones of the view's request taken when a reply is handled; lookups compare only
     * listing id and depot id, so other request fields do not split the cache.
     */
    HashMap<DetailFreeOrFixedMatchGoodsReq, DetailFixedMatchGoodsRes> matchCache = new HashMap<>();

    public FixedMatchPresenter(MatchGoodsView iMatchPackageDatView, BaseActivity activity) {
        super(iMatchPackageDatView, activity);
    }

    /**
     * 如果有缓存，直接展示缓存，否则请求固定组合
     */
    public void loadFromCache() {
        if (view != null) {
            // Linear scan: the first key with the same listing and depot wins, and the method
            // returns without a network call.
            for (DetailFreeOrFixedMatchGoodsReq req : matchCache.keySet()) {
                if (req.getListingId().equals(view.getMatchRequest().getListingId())
                        && req.getDepotId() == view.getMatchRequest().getDepotId()) {
                    Logger.debug("固定搭配有缓存 cache--depotid：" + req.getDepotId() + "   request depotid:" + view.getMatchRequest().getDepotId());
                    showFixedMatch(matchCache.get(req));
                    return;
                }
            }
            GoodsApi.fetchFixedMatchGoods(view.getMatchRequest(), this, view.getRequestTag());
        }
    }

    @Override
    public void onSuccess(DetailFixedMatchGoodsRes data) {
        showFixedMatch(data);
    }

    private void showFixedMatch(DetailFixedMatchGoodsRes data) {
        if (view != null) {
            List<DetailFixedGoodItemEntity> ppList = new ArrayList<>();
            List<DetailFixedGoodsEntity> goodsData = new ArrayList<>();
            double savePrice = 0.00;
            if (data != null) {
                goodsData = data.getData();
                if (!CollectionUtils.isEmpty(goodsData)) {
                    ppList = goodsData.get(0).getPpList();
                    // Saving is the first combination's old group price minus its package price,
                    // e.g. 30.00 - 25.50 = 4.50; later combinations are ignored.
                    savePrice = goodsData.get(0).getOldGroupPrice() - goodsData.get(0).getPackagePrice();
                    // Only non-empty replies are cached, so an empty reply is requested again on
                    // the next loadFromCache.
                    matchCache.put(view.getMatchRequest().clone(), data);
                }
            }
            // With no usable data the view gets an empty item list and a saving of 0.00.
            view.showFixedMatchGoods(ppList, savePrice, new Gson().toJson(goodsData));
        }
    }

    @Override
    public void onError(int errorType, int errorNo, String errorMsg, DetailFixedMatchGoodsRes result) {
        if (view != null) {
            // A result with this error code is kept, so later loads for the same listing and depot
            // replay it through showFixedMatch instead of fetching again.
            if (result != null && "59002".equals(result.getErrCode())) {
                matchCache.put(view.getMatchRequest().clone(), result);
            }
            view.showFixedMatchGoods(null, 0.00, "");
        }
        Logger.trace();
    }
}
