package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.request.RegisterEntityReq;
import com.cydavo.shop.base.entity.response.UserEntityRes;

/**
 * Receives a UserEntityRes login result or a typed error, and supplies a RegisterEntityReq and a
 * request tag.
 */
public interface RegisterView {

    void showLoginResult(UserEntityRes dataObject);

    void showLoginError(int type, String msg);

    RegisterEntityReq getRegisterRequest();

    String getRequestTag();
}
