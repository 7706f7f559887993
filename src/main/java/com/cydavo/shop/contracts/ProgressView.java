package com.cydavo.shop.contracts;

import com.cydavo.shop.presenter.base.BaseView;

/**
 * Shows a plain progress state or a titled progress message, and supplies a tag.
 */
public interface ProgressView extends BaseView {

    void showProgress();

    void showProgressMessage(String title, String msg);

    String getProgressTag();
}
