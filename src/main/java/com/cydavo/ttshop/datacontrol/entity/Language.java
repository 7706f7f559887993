/*
 * Caches the app language's id, name and currency in app_config_share under i_lid, cname and
 * currency, and copies a LanguageEntity into this object. Each load, save and copy logs the
 * result.
 */
package com.cydavo.ttshop.datacontrol.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydavo.shop.base.entity.db.LanguageEntity;
import com.cydavo.ttutil.SharedPrefsUtil;
import com.cydavo.ttutil.log.Logger;

/**
 * 功能描述 语言
 */

public class Language extends LanguageEntity {

    /**
     * 加载本地缓存语言
     */
    public Language getCacheValue(Context context) {
        SharedPreferences sp = SharedPrefsUtil.getPreferences(context, "app_config_share");
        // Defaults are id 0 with an empty name and currency, unlike Currency, which falls back to
        // USD.
        setIid(SharedPrefsUtil.getInt(sp, "i_lid", 0));
        setCname(SharedPrefsUtil.getString(sp, "cname", ""));
        setCurrency(SharedPrefsUtil.getString(sp, "currency", ""));

        Logger.log(this.toString());
        return this;
    }

    /**
     * 保存缓存语言
     */
    public void saveCacheValue(Context context) {
        SharedPreferences sp = SharedPrefsUtil.getPreferences(context, "app_config_share");
        SharedPrefsUtil.putInt(sp, "i_lid", getIid());
        SharedPrefsUtil.putString(sp, "cname", getCname());
        SharedPrefsUtil.putString(sp, "currency", getCurrency());
        Logger.log(this.toString());
    }

    /**
     * 复制
     */
    public void copyFromLanguageEntity(LanguageEntity language) {
        // Null input is skipped. DataControl.changeLanguage relies on this when neither of its
        // lookups finds the id.
        if (language != null) {
            setIid(language.getIid());
            setCname(language.getCname());
            setCurrency(language.getCurrency());
            Logger.log(this.toString());
        }
    }

}
