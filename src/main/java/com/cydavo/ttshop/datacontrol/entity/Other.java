/*
 * Groups assorted app settings, such as cart count, screen size, an access token and several
 * obtained flags, under fourteen keys in app_config_share. getCacheValue replaces every field from
 * storage and saveCacheValue writes every field back, so a setter alone changes only memory. A few
 * getters substitute fallback values without changing the stored ones.
 */
package com.cydavo.ttshop.datacontrol.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cydavo.ttutil.SharedPrefsUtil;

/**
 * 功能描述 其他
 */

public class Other {
    /**
     * Each key is used by both getCacheValue and saveCacheValue, so renaming one means the stored
     * value is no longer found on the next read.
     */
    private static final String CART_NUM = "cart_num";
    private static final String COUNTRY_OBTAINED = "country_obtained";
    private static final String CURRENCY_OBTAINED = "currency_obtained";
    private static final String HEIGHT_PIXELS = "height_pixels";
    private static final String ISIT_ID = "isit_id";
    private static final String IS_HEAD_URL = "is_head_url";
    private static final String IS_ORDERS_STATE = "is_orders_state";
    private static final String IS_OTHER_LOGIN = "is_other_login";
    private static final String LANGUAGE_AUTO = "language_auto";
    private static final String LANGUAGE_OBTAINED = "language_obtained";
    private static final String LAYOUT_DIRECTION = "layout_direction";
    private static final String ROOT_URL = "root_url";
    private static final String TOKEN_ACCESS = "token_access";
    private static final String WIDTH_PIXELS = "width_pixels";

    // 标识，为空时取"1"
    private String isitid;
    //购物车数量
    private int cartNum;
    //是否用户头像
    private boolean isHeadUrl;
    //订单状态标记
    private boolean isOrdersState;
    //是否第三方登陆
    private boolean isOtherLogin;
    //宽高
    private int widthPixels;
    /**
     * This is the raw stored height, and 0 means it was never set; getHeightPixels then returns
     * 320.
     */
    private int heightPixels;
    // token_access
    private String accessToken;
    // 是否已获取国家
    private boolean countryObtained;
    // 是否已获取货币
    private boolean currencyObtained;
    // 是否已获取语言
    private boolean languageObtained;
    // 是否自动切换语言，默认true
    private boolean isLanguageAuto;
    // 布局方向，默认0
    private int layoutDir = 0;
    // rootUrl
    private String rootUrl;

    public Other getCacheValue(Context context) {
        SharedPreferences sp = SharedPrefsUtil.getPreferences(context, "app_config_share");
        // When a key is missing, ints default to 0, text to the empty string and flags to false,
        // except LANGUAGE_AUTO, which defaults to true.
        cartNum = SharedPrefsUtil.getInt(sp, CART_NUM, 0);
        isitid = SharedPrefsUtil.getString(sp, ISIT_ID, "");
        isHeadUrl = SharedPrefsUtil.getBoolean(sp, IS_HEAD_URL, false);
        isOrdersState = SharedPrefsUtil.getBoolean(sp, IS_ORDERS_STATE, false);
        isOtherLogin = SharedPrefsUtil.getBoolean(sp, IS_OTHER_LOGIN, false);
        widthPixels = SharedPrefsUtil.getInt(sp, WIDTH_PIXELS, 0);
        heightPixels = SharedPrefsUtil.getInt(sp, HEIGHT_PIXELS, 0);
        accessToken = SharedPrefsUtil.getString(sp, TOKEN_ACCESS, "");
        countryObtained = SharedPrefsUtil.getBoolean(sp, COUNTRY_OBTAINED, false);
        currencyObtained = SharedPrefsUtil.getBoolean(sp, CURRENCY_OBTAINED, false);
        isLanguageAuto = SharedPrefsUtil.getBoolean(sp, LANGUAGE_AUTO, true);
        languageObtained = SharedPrefsUtil.getBoolean(sp, LANGUAGE_OBTAINED, false);
        // This overrides the field initializer, so layoutDir is 0 only when nothing was saved.
        layoutDir = SharedPrefsUtil.getInt(sp, LAYOUT_DIRECTION, 0);
        rootUrl = SharedPrefsUtil.getString(sp, ROOT_URL, "");
        return this;
    }

    /**
     * 保存缓存其他
     */
    public void saveCacheValue(Context context) {
        SharedPreferences sp = SharedPrefsUtil.getPreferences(context, "app_config_share");
        // Saves the raw fields, not the getter results: an unset isitid stays empty and a zero
        // width stays 0, not "1" or 320.
        SharedPrefsUtil.putInt(sp, CART_NUM, cartNum);
        SharedPrefsUtil.putString(sp, ISIT_ID, isitid);
        SharedPrefsUtil.putBoolean(sp, IS_HEAD_URL, isHeadUrl);
        SharedPrefsUtil.putBoolean(sp, IS_ORDERS_STATE, isOrdersState);
        SharedPrefsUtil.putBoolean(sp, IS_OTHER_LOGIN, isOtherLogin);
        SharedPrefsUtil.putInt(sp, WIDTH_PIXELS, widthPixels);
        SharedPrefsUtil.putInt(sp, HEIGHT_PIXELS, heightPixels);
        SharedPrefsUtil.putString(sp, TOKEN_ACCESS, accessToken);
        SharedPrefsUtil.putBoolean(sp, COUNTRY_OBTAINED, countryObtained);
        SharedPrefsUtil.putBoolean(sp, CURRENCY_OBTAINED, currencyObtained);
        SharedPrefsUtil.putBoolean(sp, LANGUAGE_AUTO, isLanguageAuto);
        SharedPrefsUtil.putBoolean(sp, LANGUAGE_OBTAINED, languageObtained);
        SharedPrefsUtil.putInt(sp, LAYOUT_DIRECTION, layoutDir);
        SharedPrefsUtil.putString(sp, ROOT_URL, rootUrl);
    }

    public String getIsitid() {
        // TextUtils.isEmpty covers both null and "", so an unset id reads as "1" while the field
        // itself stays empty.
        return TextUtils.isEmpty(isitid) ? "1" : isitid;
    }

    public void setIsitid(String isitid) {
        this.isitid = isitid;
    }

    public int getCartNum() {
        return cartNum;
    }

    public void setCartNum(int cartNum) {
        this.cartNum = cartNum;
    }

    public boolean isHeadUrl() {
        return isHeadUrl;
    }

    public void setHeadUrl(boolean headUrl) {
        isHeadUrl = headUrl;
    }

    public boolean isOrdersState() {
        return isOrdersState;
    }

    public void setOrdersState(boolean ordersState) {
        isOrdersState = ordersState;
    }

    public boolean isOtherLogin() {
        return isOtherLogin;
    }

    public void setOtherLogin(boolean otherLogin) {
        isOtherLogin = otherLogin;
    }

    public int getWidthPixels() {
        // A stored 0 reads as 320 and any other value passes through; for example, 0 gives 320 and
        // 1080 gives 1080.
        return widthPixels == 0 ? 320 : widthPixels;
    }

    public void setWidthPixels(int widthPixels) {
        this.widthPixels = widthPixels;
    }

    public int getHeightPixels() {
        // Uses the same 320 fallback as width, applied on its own, so one of the two can be real
        // while the other reads as 320.
        return heightPixels == 0 ? 320 : heightPixels;
    }

    public void setHeightPixels(int heightPixels) {
        this.heightPixels = heightPixels;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        // The new token stays in memory only until saveCacheValue runs.
        this.accessToken = token;
    }

    public boolean isCountryObtained() {
        return countryObtained;
    }

    public void setCountryObtained(boolean countryObtained) {
        this.countryObtained = countryObtained;
    }

    public boolean isCurrencyObtained() {
        return currencyObtained;
    }

    public void setCurrencyObtained(boolean currencyObtained) {
        this.currencyObtained = currencyObtained;
    }

    public boolean isLanguageObtained() {
        return languageObtained;
    }

    public void setLanguageObtained(boolean languageObtained) {
        this.languageObtained = languageObtained;
    }

    public boolean isLanguageAuto() {
        return isLanguageAuto;
    }

    public void setLanguageAuto(boolean languageAuto) {
        // Defaults to true when never stored, so it turns off only after it is set to false and
        // saved.
        isLanguageAuto = languageAuto;
    }

    public int getLayoutDir() {
        return layoutDir;
    }

    public void setLayoutDir(int layoutDir) {
        this.layoutDir = layoutDir;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }
}
