package com.cydavo.shop.contracts;

import com.cydavo.shop.presenter.base.BaseView;

/**
 * Adds loading show and hide calls and exposes data of type T.
 */
public interface LoadableView<T> extends BaseView {
    void showLoading();

    void hideLoading();

    T getData();
}
