/*
 * Like ArrayBaseJson but also holds a PageEntity. Neither data nor page has a setter or default,
 * so both start as null until filled.
 */
package com.cydavo.shop.base.entity.response;

import com.cydavo.shop.base.entity.base.BaseJson;
import com.cydavo.shop.base.entity.common.PageEntity;

import java.util.List;

/**
 * 分页返回结构: 公共字段加一个 data 列表和分页信息 page
 */
public class ArrayBaseJson2<T> extends BaseJson {
    private List<T> data;
    private PageEntity page;

    public List<T> getData() {
        return data;
    }

    public PageEntity getPage() {
        return page;
    }
}
