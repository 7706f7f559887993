package com.cydavo.shop.contracts;

import com.cydavo.shop.presenter.base.BaseView;

/**
 * Generic over the content type T that getContent returns; errors carry a type and a message.
 */
public interface ContentView<T> extends BaseView {

    void showContent();

    T getContent();

    void showError(int type,String msg);

    String getRequestTag();
}
