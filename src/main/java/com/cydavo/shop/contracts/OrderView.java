package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.response.ShippingEntity;
import com.cydavo.shop.base.entity.responsenew.ConfirmOrderEntityRes;
import com.cydavo.shop.base.entity.responsenew.PayDoPayRes;
import com.cydavo.shop.base.entity.responsenew.QueryUsePoinyEntityRes;
import com.cydavo.shop.base.entity.responsenew.UseDiscountEntityRes;
import com.cydavo.shop.presenter.base.BaseView;

/**
 * Combines BaseView and CommonView. Shipping methods, a confirmed order, points usage and discount
 * usage each arrive as a response with a tag, and each has its own error method taking a type and
 * a message. A pay result arrives as a bare PayDoPayRes with no tag, and warnings arrive as plain
 * strings. Because CommonView is inherited, implementors also provide its titled message methods
 * and its untyped showError(String).
 */
public interface OrderView extends BaseView, CommonView {

    void showShippingMethods(ArrayBaseJson<ShippingEntity> dataObjects, String tag);

    void showShippingError(int type, String msg);

    void showWarning(String msg);

    void showConfirmOrder(InfoBaseJsonForNew<ConfirmOrderEntityRes> dataObjects, String tag);

    void showOrderError(int type, String msg);

    void showPayResult(PayDoPayRes dataObject);

    void showPointsUsage(InfoBaseJsonForNew<QueryUsePoinyEntityRes> dataObjects, String tag);

    void showPointsError(int type, String msg);

    void showDiscountUsage(InfoBaseJsonForNew<UseDiscountEntityRes> dataObjects, String tag);

    void showDiscountError(int type, String msg);
}
