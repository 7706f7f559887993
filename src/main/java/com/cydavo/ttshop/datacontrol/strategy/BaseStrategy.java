/*
 * Default account behaviour: it reports not logged in, and forwards login to SessionManager.login
 * and logout to SessionManager.logout. SessionManager.logout ignores the passed user and clears
 * the DataCollection's user instead.
 */
package com.cydavo.ttshop.datacontrol.strategy;

import android.content.Context;

import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.ttshop.datacontrol.session.SessionManager;

/**
 * 功能描述 用户账户事件
 */
public class BaseStrategy implements AccountStrategy {

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    /**
     * 登录
     */
    @Override
    public void onLogin(UserEntity user, Context context) {
        SessionManager.login(user, context);
    }

    /**
     * 登出
     */
    @Override
    public void onLogout(UserEntity user, Context context) {
        SessionManager.logout(context);
    }
}
