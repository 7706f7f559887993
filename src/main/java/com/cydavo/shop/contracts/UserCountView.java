package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.responsenew.UserCountEntityRes;
import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;

/**
 * Receives a list of UserCountEntityRes and supplies a tag; there is no error method.
 */
public interface UserCountView extends BaseView {
    void showUserCounts(List<UserCountEntityRes> dataObjects);

    String getTag();
}
