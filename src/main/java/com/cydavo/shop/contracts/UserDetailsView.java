package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.responsenew.UserDetailsEntityRes;
import com.cydavo.shop.presenter.base.BaseView;

/**
 * Receives user details with a success flag and a message, an update outcome as a flag and a
 * message, and supplies a tag.
 */
public interface UserDetailsView extends BaseView {

    void showUserDetails(UserDetailsEntityRes dataObject, boolean success, String msg);

    void showUpdateResult(boolean success, String msg);

    String getTag();
}
