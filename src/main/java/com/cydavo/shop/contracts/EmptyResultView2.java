package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.base.EmptyEntity;

/**
 * Takes an EmptyEntity on success or an int type with a message on error, and hands out a request
 * tag.
 */
public interface EmptyResultView2 {

    void showEmptyResult(EmptyEntity dataObject);

    void showEmptyError(int type, String msg);

    String getRequestTag();
}
