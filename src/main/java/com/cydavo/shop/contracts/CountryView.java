package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.db.CountryEntity;

/**
 * Receives one CountryEntity and supplies a tag; does not extend BaseView.
 */
public interface CountryView {

    void showCountry(CountryEntity dataObject);

    String getTag();
}
