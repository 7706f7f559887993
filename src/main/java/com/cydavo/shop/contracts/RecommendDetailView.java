package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.responsenew.RecommendDetailEntityRes;
import com.cydavo.shop.presenter.base.BaseView;

/**
 * Receives one RecommendDetailEntityRes, or an error as type and message, and supplies a request
 * tag.
 */
public interface RecommendDetailView extends BaseView {

    void showRecommendDetail(RecommendDetailEntityRes dataObject);

    void showDetailError(int type, String msg);

    String getRequestTag();
}
