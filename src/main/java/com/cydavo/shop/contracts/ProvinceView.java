package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.responsenew.ProvinceEntityRes;

import java.util.List;

/**
 * Loading ends through hideLoading.
 */
public interface ProvinceView {

    void showProvinces(List<ProvinceEntityRes> dataObjects);

    void hideLoading();
}
