package com.cydavo.ttshop.observe;

/**
 * <p>描述：数据更新观察者接口<p>
 */
public interface Observer {

    /**
     * 数据改变的回调
     */
    void onDataChanged();

    /**
     * 数据不可用的回调
     */
    void onInvalidData();

    /**
     * 购物车数量变更的回调
     */
    void onCartChanged();

}
