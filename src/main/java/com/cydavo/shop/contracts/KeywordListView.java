package com.cydavo.shop.contracts;

import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;

/**
 * Video URLs are plain strings; errors carry a type.
 */
public interface KeywordListView extends BaseView {

    void showVideos(List<String> dataObjects);

    void showVideosError(int type, String msg);

    String getRequestTag();
}
