package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.responsenew.UserLoginCallBackCartNumberRes;
import com.cydavo.shop.presenter.base.BaseView;

/**
 * Receives a UserLoginCallBackCartNumberRes result, or an error with type, message and a numeric
 * code.
 */
public interface CartNumberView extends BaseView {
    void showCartNumber(UserLoginCallBackCartNumberRes dataObject);

    void showCartError(int type, String msg, int code);
}
