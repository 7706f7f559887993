package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.db.GoodsEntity;

import java.util.ArrayList;

/**
 * Receives goods as an ArrayList and a success flag; it has no request tag.
 */
public interface GoodsLoadView {

    void showGoods(ArrayList<GoodsEntity> dataObject);

    void showState(boolean success);
}
