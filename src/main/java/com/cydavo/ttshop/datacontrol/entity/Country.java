/*
 * Mirrors a CountryEntity into the shared app_config_share preferences under eight keys and reads
 * it back, using 0 or the empty string when a key is absent. copyFromCountryEntity changes only
 * memory, so callers must call saveCacheValue afterwards to persist. These keys must not clash
 * with those of Currency, Language and Other, which write to the same file.
 */
package com.cydavo.ttshop.datacontrol.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydavo.shop.base.entity.db.CountryEntity;
import com.cydavo.ttutil.SharedPrefsUtil;

/**
 * 功能描述 国家
 */

public class Country extends CountryEntity {

    /**
     * Writes all eight fields as they are, with no checks and none skipped.
     */
    public void saveCacheValue(Context context) {
        SharedPreferences sp = SharedPrefsUtil.getPreferences(context, "app_config_share");
        SharedPrefsUtil.putInt(sp, "cid", getIid());
        SharedPrefsUtil.putString(sp, "c_name", getCname());
        SharedPrefsUtil.putString(sp, "c_short_name", getCshortname());
        SharedPrefsUtil.putInt(sp, "i_language_id", getIlanguageid());
        SharedPrefsUtil.putString(sp, "c_currency", getCcurrency());
        SharedPrefsUtil.putInt(sp, "default_storage", getIdefaultstorage());
        SharedPrefsUtil.putString(sp, "c_wight_unit", getCwightunit());
        SharedPrefsUtil.putString(sp, "c_measure_unit", getCmeasureunit());
    }

    /**
     * 加载本地缓存
     */
    public Country getCacheValue(Context context) {
        SharedPreferences sp = SharedPrefsUtil.getPreferences(context, "app_config_share");
        // Missing keys give id 0 and empty strings, so a country that was never saved reads as an
        // object with id 0 rather than null.
        setIid(SharedPrefsUtil.getInt(sp, "cid", 0));
        setCname(SharedPrefsUtil.getString(sp, "c_name", ""));

        setCshortname(SharedPrefsUtil.getString(sp, "c_short_name", ""));
        setIlanguageid(SharedPrefsUtil.getInt(sp, "i_language_id", 0));
        setCcurrency(SharedPrefsUtil.getString(sp, "c_currency", ""));
        setIdefaultstorage(SharedPrefsUtil.getInt(sp, "default_storage", 0));
        setCwightunit(SharedPrefsUtil.getString(sp, "c_wight_unit", ""));
        setCmeasureunit(SharedPrefsUtil.getString(sp, "c_measure_unit", ""));
        return this;
    }

    /**
     * 复制数据
     */
    public void copyFromCountryEntity(CountryEntity country) {
        // A null source is ignored, and the current values stay in place.
        if (country != null) {
            setIid(country.getIid());
            setCname(country.getCname());
            setCshortname(country.getCshortname());
            setIlanguageid(country.getIlanguageid());
            setCcurrency(country.getCcurrency());
            setIdefaultstorage(country.getIdefaultstorage());
            setCwightunit(country.getCwightunit());
            setCmeasureunit(country.getCmeasureunit());
        }
    }

}
