/*
 * A process-wide controller that owns the DataCollection and the current AccountStrategy, and
 * routes login, logout, language and currency changes through them. init must run once before any
 * other member, because until then dataCollection and appContext are null. Login and logout swap
 * the strategy and delegate to it, and that path ends in SessionManager updating the shared
 * DataCollection.
 */
package com.cydavo.ttshop.datacontrol;

import android.content.Context;

import com.cydavo.shop.base.entity.db.CurrencyEntity;
import com.cydavo.shop.base.entity.db.LanguageEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.db.LanguageDao;
import com.cydavo.ttshop.datacontrol.strategy.AccountStrategy;
import com.cydavo.ttshop.datacontrol.strategy.GuestStrategy;
import com.cydavo.ttshop.datacontrol.strategy.LoggedInStrategy;
import com.cydavo.ttshop.datacontrol.entity.Currency;
import com.cydavo.ttshop.datacontrol.entity.Language;
import com.cydavo.ttshop.util.AnalyticsUtil;
import com.cydavo.ttshop.util.CurrencyUtil;
import com.cydavo.ttshop.util.LanguageUtil;
import com.cydavo.ttutil.log.Logger;

/**
 * 功能描述:数据控制器
 */

public class DataControl {
    /**
     * 数据收集器
     */
    private DataCollection dataCollection;
    /**
     * 账户状态策略
     */
    private AccountStrategy loginStrategy;
    /**
     * Application Context
     */
    private Context appContext;

    private DataControl() {
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily, and JVM class initialization builds only one even across threads.
     */
    private static class InstanceHolder {
        private static final DataControl instance = new DataControl();
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        dataCollection = new DataCollection().loadCache(appContext);
        UserEntity user = dataCollection.getUser();
        if (!user.getEmail().equals("")) {
            this.loginStrategy = new LoggedInStrategy();
        } else {
            this.loginStrategy = new GuestStrategy();
        }
        // Both strategies run SessionManager.login here, which sets isLogin to 1 even for a guest.
        loginStrategy.onLogin(user, appContext);
    }

    public static DataControl getInstance() {
        return InstanceHolder.instance;
    }

    public UserEntity getUser() {
        return dataCollection.getUser();
    }

    /**
     * 是否登录
     */
    public boolean isLoggedIn() {
        // Both checks must pass, so a guest whose stored isLogin is 1 still gets false, because
        // GuestStrategy returns false.
        return dataCollection.getUser().getIsLogin() != 0 && loginStrategy.isLoggedIn();
    }

    /**
     * 切换App语言
     */
    public LanguageEntity changeLanguage(Context context, int lid) {
        LanguageEntity languageEntity = null;
        if (context == null)
            return languageEntity;
        // The database entry for the id wins, and LanguageUtil supplies one only when the database
        // has none. If both give null, copyFromLanguageEntity leaves the cached language as it
        // was, but it is still saved and the locale is still switched.
        languageEntity = new LanguageDao().findByIid(lid);
        if (languageEntity == null) {
            languageEntity = LanguageUtil.getLanguageById(lid);
        }

        // 更改语言
        Language newLanguage = getDataCollection().getLanguage();
        newLanguage.copyFromLanguageEntity(languageEntity);
        newLanguage.saveCacheValue(context);

        LanguageUtil.setLocale(context, lid);
        return languageEntity;
    }


    /**
     * 更改货币时
     */
    public CurrencyEntity changeCurrency(Context context, String lname) {
        if (context == null)
            return null;

        // The currency is looked up by language name, and the method returns the shared cached
        // Currency rather than the looked-up entity.
        CurrencyEntity currencyEntity = CurrencyUtil.getCurrencyByLanguage(lname);
        // 更改语言时 修改货币
        Currency currency = getInstance().getDataCollection().getCurrency();
        currency.copyFromCurrencyEntity(currencyEntity);
        currency.saveCacheValue(context);
        return currency;
    }

    /**
     * 登录
     */
    public void login(UserEntity user, boolean isAppsFlyer) {
        if (user == null) {
            Logger.log("loginuser is null ");
            return;
        }
        if (isAppsFlyer) {
            // AppsFlyer事件
            AnalyticsUtil.trackEvent(appContext, "af_login");
        }
        // The new user's fields are copied into the cached user first. SessionManager.saveUser
        // then replaces the cached user with the passed object itself.
        this.loginStrategy = new LoggedInStrategy();
        dataCollection.getUser().copyFromUserEntity(user);
        loginStrategy.onLogin(user, appContext);
    }

    public void logout() {
        this.loginStrategy = new GuestStrategy();
        loginStrategy.onLogout(dataCollection.getUser(), appContext);
    }

    public DataCollection getDataCollection() {
        return dataCollection;
    }

    public Context getAppContext() {
        return appContext;
    }
}
