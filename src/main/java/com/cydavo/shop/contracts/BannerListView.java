package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;

import java.util.List;
import java.util.Map;

/**
 * Receives banners either as a plain list or as an InfoBaseJsonForNew wrapping a map from String
 * keys to banner lists; does not extend BaseView.
 */
public interface BannerListView {

    void showBanners(List<BannerEntityRes> dataObjects);

    void showBannerMap(InfoBaseJsonForNew<Map<String, List<BannerEntityRes>>> dataObject);

    void showBannerError(int type, String msg);
}
