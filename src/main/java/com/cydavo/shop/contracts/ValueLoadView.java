package com.cydavo.shop.contracts;

/**
 * Receives an untyped Object value or an error, and supplies a request tag.
 */
public interface ValueLoadView {

    void showValue(Object dataObject);

    void showError(int type,String msg);

    String getRequestTag();

}
