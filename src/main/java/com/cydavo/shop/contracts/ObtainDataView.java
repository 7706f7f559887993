package com.cydavo.shop.contracts;

import com.cydavo.shop.presenter.base.BaseView;

/**
 * T is the data shown, and E is the request that the view supplies.
 */
public interface ObtainDataView<T, E> extends BaseView {

    void showData(T data);

    void showMessage(String msg);

    String getDataTag();

    E getRequest();
}
