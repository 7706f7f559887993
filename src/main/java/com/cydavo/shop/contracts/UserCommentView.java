package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.response.ArrayBaseJson2;
import com.cydavo.shop.base.entity.responsenew.UserCommentEntityRes;
import com.cydavo.shop.presenter.base.BaseView;

/**
 * Receives user comments wrapped in ArrayBaseJson2 to show, append or refresh, plus an empty state
 * and an onRefresh callback; getRequestTag supplies the tag.
 */
public interface UserCommentView extends BaseView {

    void showComments(ArrayBaseJson2<UserCommentEntityRes> dataObject);

    void appendComments(ArrayBaseJson2<UserCommentEntityRes> dataObject);

    void showEmpty();

    void onRefresh();

    void refreshComments(ArrayBaseJson2<UserCommentEntityRes> dataObject);

    String getRequestTag();
}
