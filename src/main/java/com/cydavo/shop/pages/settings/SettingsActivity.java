/*
 * Backs the settings screen. onResume fills the country, language and currency labels from the
 * shared DataControl collection, re-applies the stored push setting, shows the app version and
 * asks SettingsPresenter for the cache size, which comes back through the ValueView callbacks
 * showValue and showState. Row taps go through onLayoutClick. The currency and language pickers
 * either read their rows from the local database or sync them first and then re-enter themselves.
 * A pick rewrites the shared selection, clears the home cache time and restarts HomeTabActivity. A
 * language pick is also sent to the watch through the WearManager connection made in bindViews.
 */
package com.cydavo.shop.pages.settings;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.NodeApi;
import com.cydavo.shop.R;
import com.cydavo.shop.account.DataSyncManager;
import com.cydavo.shop.account.SyncCallback;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.dialog.ListDialog;
import com.cydavo.shop.base.entity.db.CurrencyEntity;
import com.cydavo.shop.base.entity.db.LanguageEntity;
import com.cydavo.shop.pages.goods.adapter.GridSpacingItemDecoration;
import com.cydavo.shop.base.recyclerview.manager.FullyLinearLayoutManager;
import com.cydavo.shop.db.CurrencyDao;
import com.cydavo.shop.db.LanguageDao;
import com.cydavo.shop.db.StorageDao;
import com.cydavo.shop.pages.adapter.CurrencyAdapter;
import com.cydavo.shop.pages.adapter.LanguageAdapter;
import com.cydavo.shop.pages.dialog.RateDialog;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.presenter.SettingsPresenter;
import com.cydavo.shop.contracts.ValueView;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.PermissionUtils;
import com.cydavo.shop.utils.PreferenceUtils;
import com.cydavo.shop.utils.AnalyticsUtils;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.shop.utils.WearManager;
import com.cydavo.ttcom.widgets.ConfirmDialog;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.datacontrol.entity.Currency;
import com.cydavo.ttshop.datacontrol.entity.Other;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.SharedPrefsUtil;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;
import com.cydavo.umeng.PushManager;

import java.util.Arrays;
import java.util.List;

/**
 * 设置
 */
public class SettingsActivity extends BaseToolbarActivity implements ValueView {
    private static final String TAG = SettingsActivity.class.getSimpleName();
    private TextView languageText;
    private TextView currencyText;
    private TextView countryText;
    private TextView versionText;
    private ImageView newVersionMark;
    private TextView memoryText;
    private SwitchCompat pushSwitch;
    /**
     * Set and connected in connectWear. Used by the language picker to send the new language as a
     * DataMap, and cleared in onDestroy.
     */
    private WearManager wearManager;
    private AlertDialog alertDialog;

    /**
     * Besides looking up the labels and the push switch, starts the wearable connection, so
     * wearManager is set whenever the views are bound.
     */
    private void bindViews() {
        languageText = (TextView) findViewById(R.id.tv_language);
        countryText = (TextView) findViewById(R.id.tv_country);
        currencyText = (TextView) findViewById(R.id.tv_currency);
        versionText = (TextView) findViewById(R.id.tv_version_name);
        newVersionMark = (ImageView) findViewById(R.id.iv_new_version_mark);
        memoryText = (TextView) findViewById(R.id.tv_memory);
        pushSwitch = (SwitchCompat) findViewById(R.id.sc_settings_push_switch);
        connectWear();
    }

    /**
     * The three callbacks only log, so a failed or suspended connection leaves the screen working.
     * Only the later putMapData call in the language picker depends on the connection.
     */
    private void connectWear() {
        wearManager = WearManager.getInstance();
        wearManager.buildClient(this, new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                Logger.info(TAG, "连接GoogleApiClient成功");
            }

            @Override
            public void onConnectionSuspended(int i) {
                Logger.info(TAG, "连接GoogleApiClient暂停");
            }
        }, new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                Logger.info(TAG, "连接GoogleApiClient失败");
            }
        });
        wearManager.connect();
    }

    @Override
    protected void onDestroy() {
        // Passes null for all three listener kinds when wearManager was set. The alertDialog check
        // runs whether or not wearManager is null.
        if (null != wearManager)
            wearManager.registerListeners((DataApi.DataListener) null, (MessageApi.MessageListener) null, (NodeApi.NodeListener) null);
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Everything below reruns on each resume, so labels changed on other screens, such as the
        // country page, show up when the user comes back.
        super.onResume();
        setTitle(R.string.main_menuitem_settings);
        // In automatic mode the label shows the "automatic" string rather than a looked-up name.
        // If no LanguageEntity matches the current iid, the label keeps its previous text.
        if (DataControl.getInstance().getDataCollection().getOther().isLanguageAuto()) {
            languageText.setText(getString(R.string.automatic));
        } else {
            LanguageDao db = new LanguageDao();
            LanguageEntity languageEntity = db.findByIid(DataControl.getInstance().getDataCollection().getLanguage().getIid());
            if (languageEntity != null) {
                languageText.setText(languageEntity.getCname());
            }
        }
        // A stored true means push is on, and a missing value counts as true. The stored state is
        // pushed to PushManager on every resume, not only when it is toggled.
        boolean check = SharedPrefsUtil.getBoolean(this, "setting", "umeng_push_close", true);
        pushSwitch.setChecked(check);
        if (check) {
            PushManager.getInstance().enablePush();
        } else {
            PushManager.getInstance().disablePush();
        }
        countryText.setText(DataControl.getInstance().getDataCollection().getCountry().getCname());
        currencyText.setText(DataControl.getInstance().getDataCollection().getCurrency().getCcode());
        versionText.setText(AppUtils.getVersionName(this));
        // Reads the latest version that VersionCheckActivity stores in the "setting" prefs under
        // "version". The default "1.0" keeps the mark hidden until a check has run, unless the
        // installed version is below 1.0.
        updateNewVersionMark(PreferenceUtils.getString(PreferenceUtils.getPrefs(getApplicationContext(), "setting"), "version", "1.0"));
        // The size arrives later through showValue, which overwrites memoryText.
        new SettingsPresenter(this).loadCacheSize();
    }

    /**
     * Dispatches on the id of the tapped row. An id not listed does nothing.
     */
    public void onLayoutClick(View view) {
        switch (view.getId()) {
            case R.id.rl_country:
                trackEvent("other_country");
                openCountry();
                break;
            case R.id.rl_language:
                trackEvent("other_language");
                openLanguage();
                break;
            case R.id.rl_currency_setting:
                trackEvent("other_currency");
                openCurrency();
                break;
            case R.id.ll_rate_cydavo:
                new RateDialog(this).show();
                break;
            case R.id.ll_settings_permission:
                checkPermissions();
                break;
            case R.id.rl_memory:
                trackEvent("other_clearmemory");
                clearMemory();
                break;
            case R.id.rl_umeng_push:
                // The new state is the inverse of the switch, so the push service, the stored flag
                // and the switch all move together. Only turning push off is tracked as an event.
                boolean curCheckEd = !pushSwitch.isChecked();
                if (curCheckEd) {
                    PushManager.getInstance().enablePush();
                } else {
                    PushManager.getInstance().disablePush();
                    trackEvent("umeng_push_close");
                }
                SharedPrefsUtil.putBoolean(this, "setting", "umeng_push_close", curCheckEd);
                pushSwitch.setChecked(curCheckEd);
                break;
            case R.id.ll_privacy_policy:
                // Each policy page URL is built from the current language's getCurrency value and
                // opened in BrowseActivity with the matching title.
                openWebPage(R.string.privacy_policy, UrlUtils.privacyPolicyUrl(DataControl.getInstance().getDataCollection().getLanguage().getCurrency()));
                break;
            case R.id.ll_return_policy:
                openWebPage(R.string.return_policy, UrlUtils.refundPolicyUrl(DataControl.getInstance().getDataCollection().getLanguage().getCurrency()));
                break;
            case R.id.ll_terms_of_use:
                openWebPage(R.string.terms_of_use, UrlUtils.termsConditionsUrl(DataControl.getInstance().getDataCollection().getLanguage().getCurrency()));
                break;
            case R.id.ll_about_us:
                openWebPage(R.string.about_us, UrlUtils.aboutUsUrl(DataControl.getInstance().getDataCollection().getLanguage().getCurrency()));
                break;
            case R.id.rl_version:
                trackEvent("other_version");
                // This row is recorded twice, once through trackEvent and once through
                // AnalyticsUtils with the page TAG as category.
                AnalyticsUtils.trackEvent(TAG, "click", "other_version");
                openActivity(VersionCheckActivity.class, null);
                break;
        }
    }

    /**
     * Only a full grant shows the toast. Denials come back through onRequestPermissionsResult.
     */
    private void checkPermissions() {
        PermissionUtils.checkStorageAndPhonePermissions(this, new PermissionUtils.PermissionListener() {
            @Override
            public void onGranted() {
                ToastUtil.show(R.string.had_grant_permissions_success);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.debug(TAG, "onRequestPermissionsResult " + Arrays.toString(permissions) + ", " + Arrays.toString(grantResults));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial for request codes 1 to 3 opens the app's system settings page. Other codes
        // are ignored.
        switch (requestCode) {
            case 1:
                // Code 1 needs two results, both granted. For example, a result array of length 1,
                // even if granted, counts as denied and opens settings.
                if (grantResults.length < 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.openAppSettings(this);
                }
                break;
            case 2:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.openAppSettings(this);
                }
                break;
            case 3:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.openAppSettings(this);
                }
                break;
            default:
                break;
        }
    }

    private void openCountry() {
        trackEvent("setting_activity_country");
        openActivity(CountryActivity.class, null);
    }

    private void openCurrency() {
        trackEvent("setting_activity_currency");
        // If the currency list is already in the database, it is shown as a two-column grid
        // dialog. Otherwise it is synced first, and the same method runs again from the sync
        // callback.
        boolean obtained = DataControl.getInstance().getDataCollection().getOther().isCurrencyObtained();
        if (obtained) {
            CurrencyDao db = new CurrencyDao();
            final List<CurrencyEntity> currencyEntities = db.queryAll();
            if (CollectionUtils.isEmpty(currencyEntities)) {
                ToastUtil.show(getStringById(R.string.getFailure));
            } else {
                CurrencyAdapter adapter = new CurrencyAdapter(this, currencyEntities);
                DataRecyclerAdapter.OnItemClickListener listener = new DataRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Records that the user chose a currency by hand before the shared
                        // Currency object is overwritten.
                        SharedPrefsUtil.putBoolean(SettingsActivity.this, "setting", "currency_select", true);

                        CurrencyEntity currencyEntity = currencyEntities.get(position);
                        Currency currency = DataControl.getInstance().getDataCollection().getCurrency();
                        // The shared Currency is changed in place, saved to the cache and
                        // announced with notifyChange, so every holder of the collection sees the
                        // new code.
                        currency.copyFromCurrencyEntity(currencyEntity);
                        currency.saveCacheValue(TTApplication.getInstance());
                        DataControl.getInstance().getDataCollection().notifyChange();
                        currencyText.setText(currencyEntity.getCcode());
                        getActivityTracker().finishAllOf(SettingsActivity.class);

                        // Zeroing cache_home_time before reopening HomeTabActivity makes the home
                        // data count as expired, so it reloads with the new currency. The settings
                        // stack is closed first.
                        SharedPrefsUtil.putLong(SettingsActivity.this, "app_share", "cache_home_time", 0L);
                        openActivity(HomeTabActivity.class, null);
                        finish();
                    }
                };
                adapter.setSelectedIid(DataControl.getInstance().getDataCollection().getCurrency().getIid());
                // The span count 2 matches the two-column GridLayoutManager passed below, with 24
                // dp spacing converted to pixels.
                GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(2, DensityUtil.dpToPx(this, 24.0f), true);
                ListDialog listDialog = showListDialog(R.string.currency,
                        adapter,
                        new GridLayoutManager(this, 2),
                        decoration, listener);
                // Set after showListDialog has already called show, on the returned dialog.
                listDialog.setMessage(getStringById(R.string.currentCurrency));
            }
        } else {
            DataSyncManager helper = DataSyncManager.getInstance();
            showLoading();
            // onStep re-enters openCurrency so the list is read from the database. An error only
            // hides the loader and shows a toast.
            helper.syncCurrencies(new SyncCallback() {
                @Override
                public void onStep(int stepId) {
                    hideLoading();
                    openCurrency();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    hideLoading();
                    ToastUtil.show(getStringById(R.string.getFailure));
                }
            });
        }
    }

    private void openLanguage() {
        trackEvent("setting_activity_language");
        boolean obtained = DataControl.getInstance().getDataCollection().getOther().isLanguageObtained();
        int lastVersion = SharedPrefsUtil.getInt(this, "setting", "key_is_version_code", 0);
        // The cached language list is used only when it was synced under the running app version
        // code. After an app update, the stored code differs, and the list is fetched again.
        if (obtained && lastVersion == AppUtils.getVersionCode(this)) {
            LanguageDao db = new LanguageDao();
            final List<LanguageEntity> list = db.queryAll();
            if (CollectionUtils.isEmpty(list)) {
                ToastUtil.show(getStringById(R.string.getFailure));
            } else {
                // -1 stands for the automatic (system) language
                LanguageEntity entity = new LanguageEntity();
                entity.setIid(-1);
                entity.setCurrency("");
                entity.setCname(getString(R.string.automatic));
                // Inserting at index 0 shifts every database row down by one. That is why the
                // click handler reads items from the adapter rather than from the database list.
                list.add(0, entity);
                final LanguageAdapter adapter = new LanguageAdapter(this, list);
                DataRecyclerAdapter.OnItemClickListener listener = new DataRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        final LanguageEntity languageEntity = adapter.getItem(position);
                        if (languageEntity != null) {
                            languageText.setText(languageEntity.getCname());
                            int lid = languageEntity.getIid();
                            Other other = DataControl.getInstance().getDataCollection().getOther();
                            // The automatic flag is saved while lid is still -1. Only after that
                            // is lid swapped for the system language id, which is what
                            // changeLanguage receives.
                            other.setLanguageAuto(lid == -1);
                            other.saveCacheValue(TTApplication.getInstance());
                            if (lid == -1) {
                                lid = AppUtils.syncSystemLanguageId();
                            }
                            LanguageEntity curLanguage = DataControl.getInstance().changeLanguage(TTApplication.getInstance(), lid);
                            // The currency always follows the chosen language, using the
                            // getCurrency value of the language returned by changeLanguage.
                            CurrencyEntity currencyEntity = DataControl.getInstance().changeCurrency(TTApplication.getInstance(), curLanguage.getCurrency());
                            currencyText.setText(currencyEntity.getCcode());
                            DataControl.getInstance().getDataCollection().notifyChange();

//                          轉換方向
                            if (lid == 11) {
                                // Only language id 11 gets layout direction 1. Every other id
                                // writes 0, and either branch saves Other again after the earlier
                                // save.
                                other.setLayoutDir(1);
                                other.saveCacheValue(SettingsActivity.this);
                            } else {
                                other.setLayoutDir(0);
                                other.saveCacheValue(SettingsActivity.this);
                            }
                            StorageDao dbStorage = new StorageDao();
                            // Deletes every row held by StorageDao before the home page restarts.
                            dbStorage.deleteAll();
                            DataMap dataMap = new DataMap();
                            Log.i("SettingsActivity", "  " + languageEntity.getCurrency() + "--" + currencyEntity.getCcode());
                            // The map is built from the tapped entity, not from curLanguage.
                            // Picking "automatic" therefore sends language "" and languageId -1,
                            // while currency carries the code actually chosen.
                            dataMap.putString("language", languageEntity.getCurrency());
                            dataMap.putInt("languageId", languageEntity.getIid());
                            dataMap.putString("currency", currencyEntity.getCcode());
                            wearManager.putMapData(dataMap, "/.language");
                            Logger.info(TAG, "发送数据" + languageEntity.getCurrency());
                            // Same restart as the currency picker: close settings, expire the home
                            // cache time, open HomeTabActivity and finish.
                            getActivityTracker().finishAllOf(SettingsActivity.class);
                            Logger.debug("start home");
                            SharedPrefsUtil.putLong(SettingsActivity.this, "app_share", "cache_home_time", 0L);
                            openActivity(HomeTabActivity.class, null);
                            finish();
                        }
                    }
                };
                // Marks the -1 row when automatic mode is on, so it matches the entity inserted at
                // the top of the list.
                adapter.setCheckedId(DataControl.getInstance().getDataCollection().getOther().isLanguageAuto() ? -1 : DataControl.getInstance().getDataCollection().getLanguage().getIid());
                showListDialog(R.string.language, adapter,
                        new FullyLinearLayoutManager(this), null, listener);
            }
        } else {
            DataSyncManager helper = DataSyncManager.getInstance();
            showLoading();
            helper.syncLanguages(new SyncCallback() {
                @Override
                public void onStep(int stepId) {
                    // Storing the current version code before re-entering lets the version half of
                    // the check in openLanguage pass on the second run.
                    SharedPrefsUtil.putInt(SettingsActivity.this, "setting", "key_is_version_code", AppUtils.getVersionCode(SettingsActivity.this));
                    hideLoading();
                    openLanguage();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    hideLoading();
                    ToastUtil.show(getStringById(R.string.getFailure));
                }
            }, true);
        }
    }

    /**
     * Nothing is cleared until the user confirms. The outcome is reported through showState.
     */
    private void clearMemory() {
        final ConfirmDialog materialDialog = new ConfirmDialog(this);
        materialDialog.setTitle(R.string.clear_app_memory);
        materialDialog.setMessage(R.string.sure_clear_memory);
        materialDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                new SettingsPresenter(SettingsActivity.this).clearCache();
            }
        });
        materialDialog.show();
    }

    private void openWebPage(int titleId, String url) {
        BrowseActivity.startWithOrder(this, getStringById(titleId), url, "");
    }

    /**
     * Builds, shows and returns a list dialog. decoration may be null, as the language picker
     * passes.
     */
    private ListDialog showListDialog(int titleID, DataRecyclerAdapter adapter, final RecyclerView.LayoutManager layoutManager, final GridSpacingItemDecoration decoration, final DataRecyclerAdapter.OnItemClickListener listener) {
        final ListDialog listDialog = new ListDialog(this);
        AppUtils.applyLayoutDirection(listDialog.getListLayout());
        listDialog.setTitleResId(titleID);
        listDialog.setAdapter(adapter);
        // Whatever listener the adapter had is replaced by this wrapper. It runs the caller's
        // listener first and then dismisses the dialog, so each pick closes the dialog.
        adapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                listener.onItemClick(view, position);
                listDialog.dismiss();
            }
        });
        listDialog.setLayoutManager(layoutManager, decoration);
        // An exception from show is printed and swallowed. The dialog is still returned to the
        // caller.
        try {
            listDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listDialog;
    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_settings);
        getContentLayout().setLayoutState(2);
    }

    @Override
    protected void initView() {
        bindViews();
    }

    @Override
    protected void initListener() {
        hideSearchIcon();
        hideCart();
    }

    /**
     * newVersion comes from the "setting" prefs written by VersionCheckActivity after an update
     * check.
     */
    private void updateNewVersionMark(final String newVersion) {
        if (newVersionMark != null) {
            // Version names are compared part by part as numbers, so "1.9" sorts below "1.10". An
            // empty stored value always hides the mark.
            if (!TextUtils.isEmpty(newVersion) && compareVersionNames(AppUtils.getVersionName(getApplicationContext()), newVersion) < 0) {
                newVersionMark.setVisibility(View.VISIBLE);
            } else {
                newVersionMark.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns -1, 0 or 1. For example, "1.9" against "1.10": part 0 is 1 and 1, part 1 is 9 and
     * 10, so it returns -1. Missing parts count as 0, so "1.0" equals "1".
     */
    private static int compareVersionNames(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = versionPart(pa, i);
            long vb = versionPart(pb, i);
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        // Keeps only the leading digits of a part: "3-beta" becomes 3, and "rc1" has no leading
        // digit, so it becomes 0.
        String digits = parts[i].replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    @Override
    public void showState(boolean result) {
        if (result) {
            memoryText.setText(String.format("%d%s", 0, getString(R.string.unit_kb)));
            ToastUtil.show(getStringById(R.string.clearMemorySuccess));
        } else {
            ToastUtil.show(getStringById(R.string.clearMemoryfailure));
        }
    }

    @Override
    public void showValue(long size) {
        float value = size;
        value = (float) (value / 1024.0);
        int unitId = R.string.unit_kb;
        if (value > 1024) {
            value = (float) (value / 1024.0);
            unitId = R.string.unit_mb;
        }
        if (value > 1024) {
            value = (float) (value / 1024.0);
            unitId = R.string.unit_gb;
        }
        // Rounds to at most two decimals. For example, 1.2345 becomes 1.23.
        value = Math.round(value * 100) / 100f;
        memoryText.setText(value + getString(unitId));
    }
}
