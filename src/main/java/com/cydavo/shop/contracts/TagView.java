package com.cydavo.shop.contracts;

import java.util.List;

/**
 * Receives a raw List or an Integer count, each with a success flag and a tag.
 */
public interface TagView {

    void showListResult(boolean isSuccess, List lists, String tag);

    void showResult(boolean isSuccess, Integer count, String tag);

    String getTag();

}
