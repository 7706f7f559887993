package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.common.PageEntity;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;
import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;

/**
 * Receives a BannerEntityRes list with its PageEntity, or an error as type and message, and
 * supplies a request tag.
 */
public interface BannerView extends BaseView {

    void showBanners(List<BannerEntityRes> dataObjects,PageEntity page);

    void showBannerError(int type,String msg);

    String getRequestTag();
}
