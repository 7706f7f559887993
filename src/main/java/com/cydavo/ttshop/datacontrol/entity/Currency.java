/*
 * Caches the selected currency's id, code and symbol in app_config_share, and copies a
 * CurrencyEntity into this object. It logs its state after each save and each copy.
 */
package com.cydavo.ttshop.datacontrol.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydavo.shop.base.entity.db.CurrencyEntity;
import com.cydavo.ttutil.SharedPrefsUtil;
import com.cydavo.ttutil.log.Logger;

/**
 * 功能描述 货币
 */

public class Currency extends CurrencyEntity {

    /**
     * 加载本地缓存货币
     */
    public Currency getCacheValue(Context context) {
        SharedPreferences sp = SharedPrefsUtil.getPreferences(context, "app_config_share");
        setIid(SharedPrefsUtil.getInt(sp, "currencyId", 0));
        // With nothing stored, the currency defaults to id 0, code USD and symbol US$, so a first
        // start still has a code and a symbol.
        setCcode(SharedPrefsUtil.getString(sp, "c_code", "USD"));
        setCsymbol(SharedPrefsUtil.getString(sp, "c_symbol", "US$"));
        return this;
    }

    /**
     * 保存缓存货币
     */
    public void saveCacheValue(Context context) {
        SharedPreferences sp = SharedPrefsUtil.getPreferences(context, "app_config_share");
        SharedPrefsUtil.putInt(sp, "currencyId", getIid());
        SharedPrefsUtil.putString(sp, "c_code", getCcode());
        SharedPrefsUtil.putString(sp, "c_symbol", getCsymbol());
        Logger.log(this.toString());
    }

    /**
     * 复制数据过来
     */
    public void copyFromCurrencyEntity(CurrencyEntity currency) {
        // A null entity leaves both the fields and the cache unchanged; saving is a separate step.
        if (currency != null) {
            setIid(currency.getIid());
            setCcode(currency.getCcode());
            setCsymbol(currency.getCsymbol());
            Logger.log(this.toString());
        }
    }
}
