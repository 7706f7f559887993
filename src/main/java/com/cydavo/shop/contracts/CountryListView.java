package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.db.CountryEntity;

import java.util.List;

/**
 * Receives a list of CountryEntity rows with an int type, and supplies a tag.
 */
public interface CountryListView {

    void showCountries(int type, List<CountryEntity> entities);

    String getTag();
}
