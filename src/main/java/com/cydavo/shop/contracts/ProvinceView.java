package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.responsenew.ProvinceEntityRes;

import java.util.List;

/**
 * A failed or empty load ends through showProvinceError.
 */
public interface ProvinceView {

    void showProvinces(List<ProvinceEntityRes> dataObjects);

    void showProvinceError();
}
