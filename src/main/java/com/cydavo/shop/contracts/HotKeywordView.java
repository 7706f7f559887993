package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.db.HotKeywordEntityRes;
import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;

/**
 * Receives hot keywords with an int type, or an error that also carries search history strings. It
 * also sets the refreshing state and shows the history or an empty state.
 */
public interface HotKeywordView extends BaseView {
    void showHotKeywords(int type,List<HotKeywordEntityRes> dataObjects);

    void showKeywordsError(int type, String msg, List<String> histories);

    void setRefreshing(boolean refreshing);

    void showSearchHistory(List<String> dataObjects);

    void showEmpty();

    String getTag();
}
