package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.responsenew.PayDoPayRes;

/**
 * Adds a PayDoPayRes result to the message and error methods of CommonView.
 */
public interface PaymentView extends CommonView {

    void showPayResult(PayDoPayRes dataObject);
}
