/*
 * Guest state: it behaves exactly like BaseStrategy, reports not logged in, and passes login and
 * logout to SessionManager through the base class.
 */
package com.cydavo.ttshop.datacontrol.strategy;

import android.content.Context;

import com.cydavo.shop.base.entity.db.UserEntity;

/**
 * 功能描述 游客
 */

public  class GuestStrategy extends BaseStrategy {

    @Override
    public boolean isLoggedIn() {
        return false;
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
