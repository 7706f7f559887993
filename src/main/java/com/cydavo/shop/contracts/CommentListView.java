package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.request.DetailCommentListReqForNew;
import com.cydavo.shop.base.entity.responsenew.DetailCommentEntityRes;
import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;

/**
 * Receives DetailCommentEntityRes lists, messages and a no-data signal. In the other direction,
 * the view supplies a DetailCommentListReqForNew request and a comment tag.
 */
public interface CommentListView extends BaseView {
    void showComments(List<DetailCommentEntityRes> dataObjects);

    void showMessage(String msg);

    void showNoData();

    DetailCommentListReqForNew getCommentRequest();

    String getCommentTag();
}
