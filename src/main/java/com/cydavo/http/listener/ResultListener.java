package com.cydavo.http.listener;

/**
 * 获取数据结果回调
 */
public interface ResultListener<T> {

    /**
     * @param content 返回结果
     */
    public void onSuccess(T content);

    /**
     * 获取数据失败的回调方法
     */
    public void onError(int errorType, int errorNo, String errorMsg, T data);
}
