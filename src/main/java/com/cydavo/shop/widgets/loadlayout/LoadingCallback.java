package com.cydavo.shop.widgets.loadlayout;

/**
 * 加载回调<br>
 * 1.文本刷新<br>
 * 2.刷新数据<br>
 */
public interface LoadingCallback {
    /**
     * 开始加载请求数据的时候调用
     */
    void onLoading();
}
