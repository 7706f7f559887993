/*
 * Maps a short language code to a new currency entity carrying an id, an ISO currency code and a
 * display symbol. The codes es, de, fr, it and pt all get the same euro entry with iid 2, and any
 * code not listed gets the same USD entry as "en".
 */
package com.cydavo.ttshop.util;

import com.cydavo.shop.base.entity.db.CurrencyEntity;

/**
 * 根据语言获取币种
 */
public class CurrencyUtil {

    public static CurrencyEntity getCurrencyByLanguage(String language) {
        CurrencyEntity entity = new CurrencyEntity();
        // A switch on a String throws NullPointerException when language is null. The case labels
        // match the codes LanguageUtil.getLanguageById stores through setCurrency; for example,
        // language id 7 yields "jp", which lands on the JPY entry with iid 4.
        switch (language) {
            case "en":
                entity.setIid(1);
                entity.setCcode("USD");
                entity.setCsymbol("US$");
                break;
            case "es":
                entity.setIid(2);
                entity.setCcode("EUR");
                entity.setCsymbol("€");
                break;
            case "ru":
                entity.setIid(3);
                entity.setCcode("RUB");
                entity.setCsymbol("руб.");
                break;
            case "de":
                entity.setIid(2);
                entity.setCcode("EUR");
                entity.setCsymbol("€");
                break;
            case "fr":
                entity.setIid(2);
                entity.setCcode("EUR");
                entity.setCsymbol("€");
                break;
            case "it":
                entity.setIid(2);
                entity.setCcode("EUR");
                entity.setCsymbol("€");
                break;
            case "jp":
                entity.setIid(4);
                entity.setCcode("JPY");
                entity.setCsymbol("JP¥");
                break;
            case "pt":
                entity.setIid(2);
                entity.setCcode("EUR");
                entity.setCsymbol("€");
                break;
            case "pl":
                entity.setIid(663);
                entity.setCcode("PLN");
                entity.setCsymbol("zl");
                break;
            // Any other code, including "ar" from LanguageUtil's id 11, falls back to US dollars
            // with iid 1.
            default:
                entity.setIid(1);
                entity.setCcode("USD");
                entity.setCsymbol("US$");
                break;
        }
        return entity;

    }
}
