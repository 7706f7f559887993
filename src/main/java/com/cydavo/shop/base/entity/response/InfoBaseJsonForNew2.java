/*
 * Single-object counterpart of ArrayBaseJson2: one data object plus a PageEntity, both without
 * setters or defaults, so both are null until filled.
 */
package com.cydavo.shop.base.entity.response;

import com.cydavo.shop.base.entity.base.BaseJson;
import com.cydavo.shop.base.entity.common.PageEntity;

/**
 * 分页返回结构: 公共字段加一个 data 对象和分页信息 page
 */
public class InfoBaseJsonForNew2<T> extends BaseJson {
    private T data;
    private PageEntity page;

    public T getData() {
        return data;
    }

    public PageEntity getPage() {
        return page;
    }
}
