package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.db.CountryEntity;

/**
 * Receives a CountryEntity through either showCountry or showCountryCode.
 */
public interface CountrySelectView {

    void showCountry(CountryEntity country);

    void showCountryCode(CountryEntity code);
}
