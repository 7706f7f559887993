/*
 * Holds the selected theme name, read from the "theme_config" preferences under THEME_CONFIG_NAME
 * with theme_default as the fallback when the single instance is first built. setThemeConfigName
 * updates the in-memory name and the stored value together. init() picks one branch by the current
 * name, and any unrecognized name falls to the default branch.
 */
package com.cydavo.shop.cache.entity;

import android.content.SharedPreferences;

import com.cydavo.shop.app.TTApplication;
import com.cydavo.ttutil.SharedPrefsUtil;

public class ThemeConfig {

    public static final String THEME_CONFIG_NAME = "theme_config_name";

    public static final String THEME_NAME_DEFAULT = "theme_default";

    public static final String THEME_NAME_HALLOWEEN = "theme_halloween";
    public static final String THEME_NAME_CHRISTMAS = "theme_christmas";

    private static ThemeConfig mInstance;

    private static final String TAG = ThemeConfig.class.getSimpleName();// LOG TAG

    private SharedPreferences sp = SharedPrefsUtil.getPreferences(TTApplication.getInstance().getApplicationContext(), "theme_config");;
    /**
     * Must follow sp, because field initializers run in textual order and this one reads from it.
     */
    private String themeConfigName = SharedPrefsUtil.getString(sp, THEME_CONFIG_NAME,THEME_NAME_DEFAULT);

    /**
     * Created on the first call, which also reads the stored name, so TTApplication must already
     * be available.
     */
    public static ThemeConfig getInstance(){
        if(mInstance ==null ){
            mInstance = new ThemeConfig();
        }
        return mInstance;
    }
    private ThemeConfig(){
    }

    /**
     * Exact string match; for the Christmas name both this and isHalloweenTheme return false.
     */
    public boolean isDefaultTheme() {
        return themeConfigName.equals(THEME_NAME_DEFAULT);
    }

    public boolean isHalloweenTheme() {
        return themeConfigName.equals(THEME_NAME_HALLOWEEN);
    }

    /**
     * Branches on the in-memory name, so a name set later takes effect only when init() is called
     * again.
     */
    public void init() {
        if(themeConfigName.equals(THEME_NAME_CHRISTMAS)){
            initChristmasTheme();
        }else if(themeConfigName.equals(THEME_NAME_HALLOWEEN)){
            initHalloweenTheme();
        }else{
            initDefaultTheme();
        }
    }

    private void initHalloweenTheme() {
    }

    private void initChristmasTheme() {
    }

    private void initDefaultTheme() {
        sp = SharedPrefsUtil.getPreferences(TTApplication.getInstance().getApplicationContext(), "theme_config");;
    }

    public String getThemeConfigName() {
        return themeConfigName;
    }

    /**
     * Persists the new name but does not call init(); the stored value is what the next instance
     * reads at startup.
     */
    public void setThemeConfigName(String themeConfigName){
        this.themeConfigName = themeConfigName;
        SharedPrefsUtil.putString(sp, THEME_CONFIG_NAME,themeConfigName);
    }

}
