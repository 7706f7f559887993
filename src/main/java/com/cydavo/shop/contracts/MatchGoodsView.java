package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.common.DetailFixedGoodItemEntity;
import com.cydavo.shop.base.entity.common.DetailFreeMatchGoodsItemEntity;
import com.cydavo.shop.base.entity.request.DetailFreeOrFixedMatchGoodsReq;
import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;

/**
 * Receives two kinds of matched goods, each with a tag: DetailFixedGoodItemEntity items together
 * with a double sumPrice, and DetailFreeMatchGoodsItemEntity items with no price. Extends
 * BaseView.
 */
public interface MatchGoodsView extends BaseView {

    void showFixedMatchGoods(List<DetailFixedGoodItemEntity> dataObjects, double sumPrice, String tag);

    void showFreeMatchGoods(List<DetailFreeMatchGoodsItemEntity> dataObjects, String tag);

    /**
     * The view supplies the match request and the request tag.
     */
    DetailFreeOrFixedMatchGoodsReq getMatchRequest();

    String getRequestTag();

}
