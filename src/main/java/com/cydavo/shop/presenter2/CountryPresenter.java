/*
 * Resolves a country from the local table, downloading the table first when it has not been
 * synced. getCountry stores the lookup type and key in fields and answers from CountryDao when the
 * synced flag in DataControl's Other is set. Otherwise it starts loadCountries and returns null,
 * and the answer arrives later through showCountry. That reply re-reads those fields when it
 * comes, so a later getCountry call changes what it looks up.
 */
package com.cydavo.shop.presenter2;

import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.entity.db.CountryEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.responsenew.CountryEntityRes;
import com.cydavo.shop.contracts.CountryView;
import com.cydavo.shop.db.CountryDao;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.ttshop.api2.CommonApi;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.datacontrol.entity.Other;
import com.cydavo.ttutil.CollectionUtils;

import java.util.List;

public class CountryPresenter {

    private static final String tag = CountryPresenter.class.getSimpleName();
    private CountryView countryView;
    private CountryDao countryDb;

    /**
     * 查询标示  1.id;2.全名
     */
    private int queryType;

    /**
     * 查询参数
     */
    private Object query;

    public CountryPresenter(CountryView countryView) {
        this.countryView = countryView;
        this.countryDb = new CountryDao();
    }

    public void detachView() {
        this.countryView = null;
    }

    /**
     * Returns null both when the table is not yet synced and when it is synced but the lookup
     * finds nothing; only the first case starts a download.
     */
    public CountryEntity getCountry(int type, Object query) {
        this.query = query;
        this.queryType = type;

        //需要同步国家表
        if (DataControl.getInstance().getDataCollection().getOther().isCountryObtained()) {
            CountryEntity entity = queryCountry();
            if (entity != null) {
                return entity;
            }
        } else {
            loadCountries();
        }

        return null;
    }

    public void loadCountries() {
        if (countryView == null) return;
        CommonApi.loadCountries(new ResultListener<ArrayBaseJson<CountryEntityRes>>() {
            @Override
            public void onSuccess(ArrayBaseJson<CountryEntityRes> data) {
                List<CountryEntity> valuesList = CountryEntity.getContentValues(data.getData());
                // The rows are saved and the synced flag is stored only for a non-empty list.
                // Either way the lookup is then repeated, and its result, possibly null, is shown.
                if (!CollectionUtils.isEmpty(valuesList)) {
                    countryDb.saveAll(valuesList, true);
                    Other other = DataControl.getInstance().getDataCollection().getOther();
                    other.setCountryObtained(true);
                    other.saveCacheValue(TTApplication.getInstance());
                }
                //重新查询
                if (countryView != null) {
                    countryView.showCountry(queryCountry());
                }
            }

            @Override
            public void onError(int code, int errCode, String msg, ArrayBaseJson<CountryEntityRes> data) {
                if (countryView != null) {
                    countryView.showCountry(null);
                }
            }
        }, countryView.getTag());
    }


    private CountryEntity queryCountry() {
        // Type 1 casts query to an Integer id and type 2 to a String short name. Any other type
        // returns this empty entity, not null, so getCountry(3, x) returns a blank CountryEntity.
        CountryEntity countryEntity = new CountryEntity();
        switch (queryType) {
            case 1:
                countryEntity = countryDb.findByIid((int) query);
                break;
            case 2:
                countryEntity = countryDb.findByShortName((String) query);
                break;
        }
        return countryEntity;
    }
}
