package com.cydavo.shop.contracts;

/**
 * 描述：请求结果回调接口
 */
public interface CallbackView{

    /**
     * Shows the content returned by a successful request.
     */
    void showInfo(String content);

    /**
     * Called instead of showInfo when the request fails.
     */
    void onRequestFailed(int errorId, String error);

    /**
     * Supplies the tag the request is sent under.
     */
    String getPageTag();
}
