/*
 * Response whose payload is a list of DetailFixedGoodsEntity, on top of the BaseJson fields;
 * getData returns null when no list was set.
 */
package com.cydavo.shop.base.entity.response;

import com.cydavo.shop.base.entity.base.BaseJson;
import com.cydavo.shop.base.entity.common.DetailFixedGoodsEntity;

import java.util.List;

public class DetailFixedMatchGoodsRes extends BaseJson {
    private List<DetailFixedGoodsEntity> data;

    public List<DetailFixedGoodsEntity> getData() {
        return data;
    }

    public void setData(List<DetailFixedGoodsEntity> data) {
        this.data = data;
    }
}
