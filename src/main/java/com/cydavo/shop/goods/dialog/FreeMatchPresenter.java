/*
 * Shows the free-combination goods for the view's current match request. The goods come from an
 * in-memory cache matched by listing and depot, or are fetched with this presenter as the reply
 * listener. showFreeMatch flattens the reply's groups into one list and hands it to the view with
 * a JSON copy. Every reply it shows is cached, empty or not, and error replies with one particular
 * code are cached as null. In either case the next load for the same listing and depot makes no
 * request.
 */
package com.cydavo.shop.goods.dialog;

import com.google.gson.Gson;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.common.DetailFreeMatchGoodsItemEntity;
import com.cydavo.shop.base.entity.request.DetailFreeOrFixedMatchGoodsReq;
import com.cydavo.shop.base.entity.response.DetailFreeMatchGoodsRes;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.shop.contracts.MatchGoodsView;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自由搭配
 */
public class FreeMatchPresenter extends ViewPresenter<MatchGoodsView> implements ResultListener<DetailFreeMatchGoodsRes> {
    /**
     * Values may be null; a cached null replays as an empty list.
     */
    HashMap<DetailFreeOrFixedMatchGoodsReq, DetailFreeMatchGoodsRes> matchCache = new HashMap<>();

    public FreeMatchPresenter(MatchGoodsView iMatchPackageDatView, BaseActivity activity) {
        super(iMatchPackageDatView, activity);
    }

    /**
     * 如果有缓存，直接展示缓存，否则请求自由组合
     */
    public void loadFromCache() {
        if (view != null) {
            for (DetailFreeOrFixedMatchGoodsReq req : matchCache.keySet()) {
                if (req.getListingId().equals(view.getMatchRequest().getListingId())
                        && req.getDepotId() == view.getMatchRequest().getDepotId()) {
                    Logger.debug("自由搭配有缓存 cache--depotid：" + req.getDepotId() + "   request depotid:" + view.getMatchRequest().getDepotId());
                    // A null entry reaches showFreeMatch, which shows no goods and stores the null
                    // again.
                    showFreeMatch(matchCache.get(req));
                    return;
                }
            }
            GoodsApi.fetchFreeMatchGoods(view.getMatchRequest(), this, view.getRequestTag());
        }
    }

    @Override
    public void onSuccess(DetailFreeMatchGoodsRes data) {
        showFreeMatch(data);
    }

    private void showFreeMatch(DetailFreeMatchGoodsRes data) {
        if (view != null) {
            List<DetailFreeMatchGoodsItemEntity> goodsData = new ArrayList<>();
            // Each map value is one group of items; all non-empty groups are appended in the map's
            // key iteration order, e.g. groups of 2 and 3 items give one list of 5.
            if (data != null && !CollectionUtils.isEmpty(data.getData())) {
                for (String key : data.getData().keySet()) {
                    List<DetailFreeMatchGoodsItemEntity> freeMatchGoodsItemEntities = data.getData().get(key);
                    if (!CollectionUtils.isEmpty(freeMatchGoodsItemEntities)) {
                        goodsData.addAll(freeMatchGoodsItemEntities);
                    }
                }
            }
            // Cached even when data is null or empty, so such a reply is not requested again.
            matchCache.put(view.getMatchRequest().clone(), data);
            view.showFreeMatchGoods(goodsData, new Gson().toJson(goodsData));
        }
    }

    @Override
    public void onError(int errorType, int errorNo, String errorMsg, DetailFreeMatchGoodsRes result) {
        if (view != null) {
            if (result != null && "59001".equals(result.getErrCode())) {
                // Caching null makes this listing and depot show no goods on later loads without
                // another request.
                matchCache.put(view.getMatchRequest().clone(), null);
            }
            view.showFreeMatchGoods(null, "");
        }
        Logger.trace();
    }
}
