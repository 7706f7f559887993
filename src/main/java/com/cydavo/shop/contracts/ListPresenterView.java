package com.cydavo.shop.contracts;

/**
 * Generic list contract: T is the data shown or appended, and E is the request.
 */
public interface ListPresenterView <T, E>{

    void showData(T data);

    void appendData(T data);

    void showNoData();

    String getListTag();

    E getRequest();

}
