package com.cydavo.shop.contracts;

import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;

/**
 * Keywords are plain strings; errors carry a type.
 */
public interface KeywordListView extends BaseView {

    void showKeywords(List<String> dataObjects);

    void showKeywordsError(int type, String msg);

    String getRequestTag();
}
