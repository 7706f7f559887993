/*
 * Lists the three kinds of update message; ObservableSubject.notifyObservers maps each one onto
 * the matching Observer callback.
 */
package com.cydavo.ttshop.observe;

/**
 * <p>描述：数据更新的通知消息类型<p>
 */
public enum MessageType {
    /**
     * 数据改变的通知
     */
    CHANGE("数据改变的消息类型"),
    /**
     * 数据无效的通知
     */
    INVALID("数据不可用的消息类型"),
    /**
     * 购物车数量变更的通知
     */
    CARTCHANGE("购物车数量变更");

    /**
     * 消息类型的文字说明
     */
    private String description;

    MessageType(String description) {
        this.description = description;
    }
}
