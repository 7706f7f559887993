package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.base.EmptyEntity;

/**
 * Receives an EmptyEntity result, or an error as type and message, and supplies a request tag.
 */
public interface EmptyResultView {

    void showEmptyResult(EmptyEntity dataObject);

    void showEmptyError(int type, String msg);

    String getRequestTag();
}
