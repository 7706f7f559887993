package com.cydavo.shop.contracts;

import android.content.Context;

import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.info.ThirdInterfaceInfo;
import com.cydavo.shop.base.entity.response.UserEntityRes;

import java.util.List;

/**
 * Does not extend BaseView. It exposes an Android Context and the request tag to its caller.
 */
public interface LoginView {
    void showUserInfo(UserEntity dataObject);

    void showLoginResult(UserEntityRes dataObject);

    void showThirdPartyLogins(List<ThirdInterfaceInfo> dataObjects);

    void showLoginError(int type, String msg);

    void showRegisterError(int type, String msg);

    Context getContext();

    String getRequestTag();
}
