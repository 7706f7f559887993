/*
 * Receives an ActProductRes response wrapped in InfoBaseJsonForNew2 together with a tag, or an
 * error as a type and message, and supplies a request tag.
 */
package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew2;
import com.cydavo.shop.base.entity.responsenew.ActProductRes;
import com.cydavo.shop.presenter.base.BaseView;

public interface ActProductListView extends BaseView {

    void showActProducts(InfoBaseJsonForNew2<ActProductRes> dataObject, String tag);

    void showActError(int type, String msg);

    String getRequestTag();
}
