package com.cydavo.shop.contracts;

import com.cydavo.shop.presenter.base.BaseView;

/**
 * Reports the success or failure of an operation, each with an int tag and a message.
 */
public interface OperationView extends BaseView {

    void showSuccess(int tag, String msg);

    void showFailure(int tag, String msg);

    String getOperationTag();
}
