/*
 * Response wrapper that adds one typed data payload to ret and msg.
 */
package com.cydavo.http.entity;

/**
 * 带单个数据对象的返回结构
 */
public class InfoBaseJson<T> extends BaseJson {
    private T data;

    public T getData() {
        return data;
    }
}
