/*
 * Keeps the in-memory user, country, currency, language and other settings, and sends change
 * messages to observers through ObservableSubject. loadCache fills all five fields from local
 * storage and returns this, so it can be chained after construction. Until loadCache runs, every
 * getter returns null. Only the user has a setter; callers change the other objects in place and
 * persist them with their own saveCacheValue.
 */
package com.cydavo.ttshop.datacontrol;

import android.content.Context;

import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.ttshop.datacontrol.entity.Country;
import com.cydavo.ttshop.datacontrol.entity.Currency;
import com.cydavo.ttshop.datacontrol.entity.Language;
import com.cydavo.ttshop.datacontrol.entity.Other;
import com.cydavo.ttshop.observe.MessageType;
import com.cydavo.ttshop.observe.ObservableSubject;

/**
 * 功能描述 多语言 多货币 国家 数据
 */

public class DataCollection extends ObservableSubject {
    /**
     * 登录信息
     */
    private UserEntity user;
    /**
     * 国家
     */
    private Country country;
    /**
     * 货币
     */
    private Currency currency;
    /**
     * 当前App语言
     */
    private Language language;
    /**
     * 其他配置
     */
    private Other other;


    /**
     * 加载缓存
     */
    public DataCollection loadCache(Context context) {
        // Each entity's getCacheValue fills a fresh instance from stored values, uses defaults for
        // missing keys, and returns that same instance.
        user = new UserEntity().getCacheValue(context);
        country = new Country().getCacheValue(context);
        currency = new Currency().getCacheValue(context);
        language = new Language().getCacheValue(context);
        other = new Other().getCacheValue(context);
        return this;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public Country getCountry() {
        return country;
    }

    public Currency getCurrency() {
        return currency;
    }

    public Language getLanguage() {
        return language;
    }

    public Other getOther() {
        return other;
    }

    public void notifyChange() {
        super.notifyObservers(MessageType.CHANGE);
    }

    /**
     * 只支持购物车数量变化
     */
    public void notifyCartChange() {
        // Sends CARTCHANGE instead of CHANGE; SessionManager sends it after saving a user and
        // after logout.
        super.notifyObservers(MessageType.CARTCHANGE);
    }

}
