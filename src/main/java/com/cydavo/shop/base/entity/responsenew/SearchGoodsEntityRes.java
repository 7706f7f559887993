package com.cydavo.shop.base.entity.responsenew;

import com.cydavo.shop.base.entity.db.GoodsEntity;

import java.util.List;

/**
 * Keyword search result. type 1 is a normal hit; other types carry suggested goods.
 */
public class SearchGoodsEntityRes {
    private int type;
    private List<GoodsEntity> pblist;

    public int getType() {
        return type;
    }

    public List<GoodsEntity> getPblist() {
        return pblist;
    }
}
