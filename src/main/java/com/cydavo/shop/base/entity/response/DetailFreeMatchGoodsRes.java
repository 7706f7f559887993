/*
 * Response whose payload maps string keys to lists of free-match items, on top of the BaseJson
 * fields; getData returns null when no map was set.
 */
package com.cydavo.shop.base.entity.response;

import com.cydavo.shop.base.entity.base.BaseJson;
import com.cydavo.shop.base.entity.common.DetailFreeMatchGoodsItemEntity;

import java.util.List;
import java.util.Map;

public class DetailFreeMatchGoodsRes extends BaseJson {
    private Map<String, List<DetailFreeMatchGoodsItemEntity>> data;

    public Map<String, List<DetailFreeMatchGoodsItemEntity>> getData() {
        return data;
    }

    public void setData(Map<String, List<DetailFreeMatchGoodsItemEntity>> data) {
        this.data = data;
    }
}
