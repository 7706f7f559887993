/*
 * Generic single-object response. data has no setter or default and starts as null.
 */
package com.cydavo.shop.base.entity.response;

import com.cydavo.shop.base.entity.base.BaseJson;

/**
 * 返回结构: 公共字段加一个 data 对象
 */
public class InfoBaseJsonForNew<T> extends BaseJson {
    private T data;

    public T getData() {
        return data;
    }
}
