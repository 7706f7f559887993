package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;

/**
 * Receives a GoodsEntity list, or an error as type and message, and supplies a request tag.
 */
public interface GoodsListView extends BaseView {
    void showGoods(List<GoodsEntity> dataObjects);

    void showGoodsError(int type, String msg);

    String getRequestTag();
}
