package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.responsenew.RecommendEntityRes;
import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;

/**
 * Receives a list of RecommendEntityRes, or an error as type and message, and supplies a request
 * tag.
 */
public interface RecommendListView extends BaseView {
    void showRecommends(List<RecommendEntityRes> dataObjects);

    void showRecommendError(int type, String msg);

    String getRequestTag();
}
