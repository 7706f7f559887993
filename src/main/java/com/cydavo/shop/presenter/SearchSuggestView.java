/*
 * Callbacks a view implements to show keyword suggestions and supply a request tag.
 */
package com.cydavo.shop.presenter;

import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;

public interface SearchSuggestView extends BaseView {
    void showSuggestions(List<String> hotKeywordEntities);

    String getTag();
}
