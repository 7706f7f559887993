package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.responsenew.LabelEntityRes;
import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;

/**
 * Receives label names and LabelEntityRes lists, loading show and hide calls, and error, message
 * and empty states. It also gets callbacks for a failed upload and a submitted comment, and
 * getLabelTag supplies the tag.
 */
public interface LabelView  extends BaseView{

    void showLabelNames(List<String> dataObjects);

    void showLabels(List<LabelEntityRes> dataObjects);

    void hideLoading();

    void showError(String msg);

    void showMessage(String msg);

    void showEmpty();

    void onUploadFailed();

    void onCommentSubmitted();

    void showLoading();

    String getLabelTag();
}
