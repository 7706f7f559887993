/*
 * Fetches the country, language and currency lists from the server into local tables, and logs the
 * cached user in again to refresh their profile. Each sync method first checks its own flag on the
 * shared Other object from DataControl, and calls the network only while that flag is false. The
 * flag is set and saved on success, or when the error callback reports re 0. It is cleared for any
 * other re, so the next call retries. Progress goes to an optional SyncCallback as step codes, and
 * a successful country sync chains into a language sync.
 */
package com.cydavo.shop.account;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.entity.db.CurrencyEntity;
import com.cydavo.shop.base.entity.db.LanguageEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.request.LoginEntityReq;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.response.UserEntityRes;
import com.cydavo.shop.base.entity.responsenew.CountryEntityRes;
import com.cydavo.shop.base.entity.responsenew.CurrencyEntityRes;
import com.cydavo.shop.base.entity.responsenew.LanguageEntityRes;
import com.cydavo.shop.db.CountryDao;
import com.cydavo.shop.db.CurrencyDao;
import com.cydavo.shop.db.LanguageDao;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.datacontrol.entity.Other;
import com.cydavo.ttshop.util.UserMapper;
import com.cydavo.ttshop.api2.CommonApi;
import com.cydavo.ttutil.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Process-wide singleton with no sync state of its own; every flag it reads or writes lives in
 * DataControl's Other object, and fetched rows go to the DAO tables.
 */
public class DataSyncManager {
    private static final String TAG = DataSyncManager.class.getSimpleName();
    private static DataSyncManager instance;

    private DataSyncManager() {
    }

    /**
     * Double-checked lazy creation: the outer null check skips locking after the first call, and
     * the inner check stops two threads that both saw null from building two instances.
     */
    public static DataSyncManager getInstance() {
        if (instance == null) {
            synchronized (DataSyncManager.class) {
                if (instance == null) {
                    instance = new DataSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Tolerates a null callback, so every sync method can be called without one.
     */
    private void notifyCallback(SyncCallback callback, int type) {
        if (callback != null) {
            callback.onStep(type);
        }
    }

    /**
     * Failure overload: it forwards only the listener's re code and message, and errCode is not
     * passed on.
     */
    private void notifyCallback(SyncCallback callback, int re, String msg) {
        if (callback != null) {
            callback.onError(re, msg);
        }
    }

    /**
     * Does nothing, and notifies nothing, when countries are already marked as obtained; a second
     * call after a success is therefore silent.
     */
    public void syncCountries(final SyncCallback callback) {
        if (!DataControl.getInstance().getDataCollection().getOther().isCountryObtained()) {
            CommonApi.loadCountries(new ResultListener<ArrayBaseJson<CountryEntityRes>>() {
                @Override
                public void onSuccess(ArrayBaseJson<CountryEntityRes> data) {
                    Other other = DataControl.getInstance().getDataCollection().getOther();
                    // The flag is saved through the application context so later calls, and any
                    // other reader of Other, see that countries are loaded.
                    other.setCountryObtained(true);
                    other.saveCacheValue(TTApplication.getInstance());
                    CountryDao countryDao = new CountryDao();
                    // Converts the response rows to ContentValues and hands them to
                    // CountryDao.saveAll along with true.
                    countryDao.saveAll(CountryEntityRes.getContentValues(data.getData()),true);
                    // Chains a language sync with isNeedNet false, so languages are fetched only
                    // if their own flag is still false; step 3 is sent after that request is
                    // issued.
                    syncLanguages(callback, false);
                    notifyCallback(callback, 3);
                }

                @Override
                public void onError(int re, int errCode, String msg, ArrayBaseJson<CountryEntityRes> data) {
                    // re 0 counts as already obtained and sets the flag so later calls skip the
                    // request; any other re clears it so the next call retries; either way the
                    // callback gets onError.
                    if (re == 0) {
                        Other other = DataControl.getInstance().getDataCollection().getOther();
                        other.setCountryObtained(true);
                        other.saveCacheValue(TTApplication.getInstance());
                    } else {
                        Other other = DataControl.getInstance().getDataCollection().getOther();
                        other.setCountryObtained(false);
                        other.saveCacheValue(TTApplication.getInstance());
                    }
                    notifyCallback(callback, re, msg);
                }
            }, TAG);
        }
    }


    /**
     * isNeedNet true forces a reload even when languages are marked as obtained; false makes this
     * behave like the other sync methods.
     */
    public void syncLanguages(final SyncCallback callback, boolean isNeedNet) {
        if (!DataControl.getInstance().getDataCollection().getOther().isLanguageObtained() || isNeedNet) {
            CommonApi.loadLanguages(new ResultListener<ArrayBaseJson<LanguageEntityRes>>() {
                @Override
                public void onSuccess(ArrayBaseJson<LanguageEntityRes> data) {
                    // Converts the payload to LanguageEntity rows first, so the whole converted
                    // list can be debug-logged before the flag changes.
                    List<LanguageEntity> lanEntities = LanguageEntityRes.getLanguageValues(data.getData());
                    Logger.debug(TAG, "onSuccess " + lanEntities.toString());
                    Other other = DataControl.getInstance().getDataCollection().getOther();
                    other.setLanguageObtained(true);
                    other.saveCacheValue(TTApplication.getInstance());
                    LanguageDao languageDao = new LanguageDao();
                    languageDao.insertAll(lanEntities);
                    languageDao.getMaxId();
                    // Step 4 marks languages as done; countries report 3 and currencies report 1.
                    notifyCallback(callback, 4);
                }

                @Override
                public void onError(int re, int errCode, String msg, ArrayBaseJson<LanguageEntityRes> data) {
                    if (re == 0) {
                        Other other = DataControl.getInstance().getDataCollection().getOther();
                        other.setLanguageObtained(true);
                        other.saveCacheValue(TTApplication.getInstance());
                    } else {
                        Other other = DataControl.getInstance().getDataCollection().getOther();
                        other.setLanguageObtained(false);
                        other.saveCacheValue(TTApplication.getInstance());
                    }
                    notifyCallback(callback, re, msg);
                }
            }, TAG);
        }
    }

    /**
     * Same flag-guarded pattern as the country sync, reporting step 1 and with no follow-up sync.
     */
    public void syncCurrencies(final SyncCallback callback) {
        if (!DataControl.getInstance().getDataCollection().getOther().isCurrencyObtained()) {
            CommonApi.loadCurrencies(new ResultListener<ArrayBaseJson<CurrencyEntityRes>>() {

                @Override
                public void onSuccess(ArrayBaseJson<CurrencyEntityRes> data) {
                    List<CurrencyEntity> entityList = CurrencyEntityRes.getCurrencyValues(data.getData());
                    Logger.debug(TAG, "onSuccess " + data.getData().toString());
                    Other other = DataControl.getInstance().getDataCollection().getOther();
                    other.setCurrencyObtained(true);
                    other.saveCacheValue(TTApplication.getInstance());
                    CurrencyDao currencyDao = new CurrencyDao();
                    currencyDao.insertAll(entityList);
                    currencyDao.getMaxId();
                    notifyCallback(callback, 1);
                }

                @Override
                public void onError(int re, int errCode, String msg, ArrayBaseJson<CurrencyEntityRes> data) {
                    // Same re 0 rule as the other lists; each branch logs re and msg at debug
                    // level.
                    if (re == 0) {
                        Other other = DataControl.getInstance().getDataCollection().getOther();
                        other.setCurrencyObtained(true);
                        other.saveCacheValue(TTApplication.getInstance());
                        Logger.debug(TAG, "onFailed 卧槽, 货币获取过了---re  ==  " + re + "   " + msg);
                    } else {
                        Other other = DataControl.getInstance().getDataCollection().getOther();
                        other.setCurrencyObtained(false);
                        other.saveCacheValue(TTApplication.getInstance());
                        Logger.debug(TAG, "onFailed 卧槽, 货币获取失败了---re  ==  " + re + "   " + msg);
                    }
                    notifyCallback(callback, re, msg);
                }
            }, TAG);
        }
    }

    /**
     * Runs only while DataControl reports a logged-in user; it rebuilds a login request from the
     * cached email and password, and with no cached user the request goes out with neither set.
     */
    public void syncUserInfo() {
        if (DataControl.getInstance().isLoggedIn()) {
            final UserEntity cachedUser = DataControl.getInstance().getUser();
            LoginEntityReq loginEntityReq = new LoginEntityReq();
            if (cachedUser != null) {
                loginEntityReq.setEmail(cachedUser.getEmail());
                loginEntityReq.setPwd(cachedUser.getPassword());
            }
            com.cydavo.ttshop.api2.UserApi.login(loginEntityReq, new ResultListener<InfoBaseJsonForNew<UserEntityRes>>() {

                @Override
                public void onSuccess(InfoBaseJsonForNew<UserEntityRes> data) {
                    // A null payload leaves the stored user untouched.
                    if (data.getData() != null) {
                        UserEntityRes userEntityRes = data.getData();
                        UserEntity loggedInUser = UserMapper.toUserEntity(userEntityRes);
                        if (cachedUser != null) {
                            // Copies the cached password onto the freshly mapped user so the
                            // stored credentials survive the refresh; the nickname is then
                            // overwritten with the name.
                            loggedInUser.setPassword(cachedUser.getPassword());
                        }
                        loggedInUser.setNickName(loggedInUser.getName());
                        // Stores the refreshed user through DataControl.login with false, then
                        // reports the sign-in to analytics under the user's name.
                        DataControl.getInstance().login(loggedInUser,false);
                        MobclickAgent.onProfileSignIn(loggedInUser.getName());
                    }
                }

                // Failures are ignored, and the cached user stays as it was.
                @Override
                public void onError(int re, int errCode, String msg, InfoBaseJsonForNew<UserEntityRes> data) {
                }
            }, TAG);
        }
    }
}
