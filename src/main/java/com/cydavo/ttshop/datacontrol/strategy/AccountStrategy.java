/*
 * Defines an account state: whether it counts as logged in, and how it handles login and logout.
 */
package com.cydavo.ttshop.datacontrol.strategy;

import android.content.Context;

import com.cydavo.shop.base.entity.db.UserEntity;

/**
 * 功能描述 用户账户事件
 */

public interface AccountStrategy {

    boolean isLoggedIn();

    void onLogin(UserEntity user, Context context);

    void onLogout(UserEntity user, Context context);
}
