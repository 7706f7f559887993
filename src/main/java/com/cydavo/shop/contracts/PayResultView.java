/*
 * Receives a PayDoPayRes with a tag, or a payment error as type and message.
 */
package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.responsenew.PayDoPayRes;
import com.cydavo.shop.presenter.base.BaseView;

public interface PayResultView extends BaseView {

    void showPayResult(PayDoPayRes dataObject, String tag);

    void showPayError(int type, String msg);
}
