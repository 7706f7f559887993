/*
 * Logged-in state: it differs from BaseStrategy only in that isLoggedIn returns true. Login and
 * logout still go through SessionManager via the base class.
 */
package com.cydavo.ttshop.datacontrol.strategy;

import android.content.Context;

import com.cydavo.shop.base.entity.db.UserEntity;

/**
 * 功能描述 //已登录
 */

public  class LoggedInStrategy extends BaseStrategy {

    @Override
    public boolean isLoggedIn() {
        return true;
    }


    @Override
    public void onLogin(UserEntity user, Context context) {
        super.onLogin(user, context);
    }

    @Override
    public void onLogout(UserEntity user, Context context) {
        super.onLogout(user, context);
    }
}
