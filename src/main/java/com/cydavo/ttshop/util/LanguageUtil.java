/*
 * Turns the app's numeric language ids into either a language entity (id, native display name,
 * short code) or an Android Locale applied to the process and to a context's resources. Both
 * methods share one id table: 1 English, 2 Spanish, 3 Russian, 4 German, 5 French, 6 Italian, 7
 * Japanese, 8 Portuguese, 9 Polish and 11 Arabic. Id 10 and every other value fall back to English
 * in both.
 */
package com.cydavo.ttshop.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.cydavo.shop.base.entity.db.LanguageEntity;

import java.util.Locale;

/**
 * 根据语言id获取语言名称
 */
public class LanguageUtil {

    /**
     * 获取语言实例对象
     *
     * @param id
     * @return
     */
    public static LanguageEntity getLanguageById(int id) {
        LanguageEntity entity = new LanguageEntity();
        // Every branch, including the default, keeps the caller's id. An unknown id such as 10
        // therefore returns an entity with iid 10 but the English name and the code "en".
        switch (id) {
            case 1:
                entity.setIid(id);
                entity.setCname("English");
                entity.setCurrency("en");
                break;
            case 2:
                entity.setIid(id);
                entity.setCname("Español");
                entity.setCurrency("es");
                break;
            case 3:
                entity.setIid(id);
                entity.setCname("Русский");
                entity.setCurrency("ru");
                break;
            case 4:
                entity.setIid(id);
                entity.setCname("Deutsch");
                entity.setCurrency("de");
                break;
            case 5:
                entity.setIid(id);
                entity.setCname("Français");
                entity.setCurrency("fr");
                break;
            case 6:
                entity.setIid(id);
                entity.setCname("Italiano");
                entity.setCurrency("it");
                break;
            case 7:
                entity.setIid(id);
                entity.setCname("日本語");
                entity.setCurrency("jp");
                break;
            case 8:
                entity.setIid(id);
                entity.setCname("Português");
                entity.setCurrency("pt");
                break;
            case 9:
                entity.setIid(id);
                entity.setCname("Polski");
                entity.setCurrency("pl");
                break;
            case 11:
                entity.setIid(id);
                entity.setCname("لغة عربية");
                entity.setCurrency("ar");
                break;
            default:
                entity.setIid(id);
                entity.setCname("English");
                entity.setCurrency("en");
                break;

        }
        return entity;
    }

    /**
     * 设置语言
     *
     * @param context
     * @param languageCode
     */
    public static void setLocale(Context context, int languageCode) {
        // The current Configuration and DisplayMetrics are read so that updateConfiguration can
        // reapply the same metrics while only the locale changes.
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        Locale targetLocale;
        switch (languageCode) {
            case 1:
                targetLocale = Locale.ENGLISH;
                break;
            case 2:
                targetLocale = new Locale("es");
                break;
            case 3:
                targetLocale = new Locale("ru");
                break;
            case 4:
                targetLocale = Locale.GERMAN;
                break;
            case 5:
                targetLocale = Locale.FRENCH;
                break;
            case 6:
                targetLocale = Locale.ITALIAN;
                break;
            case 7:
                // Locale.JAPAN carries the country JP as well as the language ja, while the other
                // cases set a language only.
                targetLocale = Locale.JAPAN;
                break;
            case 8:
                targetLocale = new Locale("pt");
                break;
            case 9:
                targetLocale = new Locale("pl");
                break;
            case 11:
                targetLocale = new Locale("ar");
                break;
            default:
                targetLocale = Locale.ENGLISH;
                break;
        }
        // Locale.setDefault changes the JVM-wide default, so locale-sensitive formatting anywhere
        // in the process follows the new language, not just this context.
        Locale.setDefault(targetLocale);
        // The locale is written into the Resources' own Configuration object and then reapplied,
        // so later string lookups through this context resolve against it. Views inflated earlier
        // keep the text they already loaded.
        config.locale = targetLocale;
        context.getResources().updateConfiguration(config, dm);
    }
}
