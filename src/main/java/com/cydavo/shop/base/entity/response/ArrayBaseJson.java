/*
 * Generic list response. data has no setter or default, so it starts as null.
 */
package com.cydavo.shop.base.entity.response;

import com.cydavo.shop.base.entity.base.BaseJson;

import java.util.List;

/**
 * 返回结构: 公共字段加一个 data 列表
 */
public class ArrayBaseJson<T> extends BaseJson {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
