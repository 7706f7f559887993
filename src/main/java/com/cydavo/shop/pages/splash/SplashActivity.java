/*
 * Splash screen that prepares app state before the home screen opens. onCustomPretreatment runs
 * its setup steps in a fixed order: a one-time cart table update, routing of a deep-link data
 * string to target screens, an access token request, language, display and cart settings, and a
 * HalloweenPrefs state refresh. handleLaunchIntent records a deep-link launch in the
 * "is_notification_start_activity" preference. startInitService, called at the end of
 * initSettings, turns that preference into isNotificationStart and clears it. That flag decides
 * whether the splash closes itself or hands control to the superclass.
 */
package com.cydavo.shop.pages.splash;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.entity.db.LanguageEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.shop.db.DatabaseManager;
import com.cydavo.shop.pages.ShoppingCartActivity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.pages.goods.act.OrderListActivity;
import com.cydavo.shop.pages.goods.act.SearchActivity;
import com.cydavo.shop.pages.goods.act.ShoppeAreaActivity;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.shop.utils.HalloweenPrefs;
import com.cydavo.shop.utils.PreferenceUtils;
import com.cydavo.ttshop.api.ApiClient;
import com.cydavo.ttshop.api2.CommonApi;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.datacontrol.entity.Other;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.SharedPrefsUtil;
import com.cydavo.ttutil.log.Logger;
import com.cydavo.umeng.PushManager;
import com.umeng.message.inapp.InAppMessageManager;
import com.umeng.message.inapp.UmengSplashMessageActivity;

public class SplashActivity extends UmengSplashMessageActivity {

    /**
     * Guards initSettings so its body runs at most once per activity instance.
     */
    private boolean isSettingsApplied;

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Set only by startInitService, when the stored deep-link preference was true; read at the end
     * of onCustomPretreatment.
     */
    private boolean isNotificationStart;

    private Handler handler= new Handler();

    @Override
    public boolean onCustomPretreatment() {
        // Order matters: handleLaunchIntent must run before initSettings, because startInitService
        // (called from initSettings) reads the preference that handleLaunchIntent writes.
        initDatabase();
        handleLaunchIntent();
        fetchServerConfig();
        initSettings();
        initAppState();

        InAppMessageManager mInAppMessageManager = InAppMessageManager.getInstance(this);

        //开启/关闭应用内消息集成的debug模式
        mInAppMessageManager.setInAppMsgDebugMode(false);

        // Registers the home tab as the main screen for in-app messages by a class path string, so
        // renaming that class means changing this literal.
        mInAppMessageManager.setMainActivityPath("com.cydavo.shop.pages.home.HomeTabActivity");
        Log.e(TAG, "onCustomPretreatment: " );
        boolean b;
        // For a deep-link launch the target screens were already started in handleLaunchIntent, so
        // the splash finishes itself after 2000 ms and returns true instead of deferring to the
        // superclass.
        if (isNotificationStart) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
            b= true;
        }else{
            b=super.onCustomPretreatment();
        }
        return b;
    }

    /**
     * One-time migration that fills a null or empty email column in t_new_cart with a fixed guest
     * email. The "db11_is_init" flag is written only after execSQL succeeds, so a failure leaves
     * it false and the update is tried again on the next launch.
     */
    private void initDatabase() {

        boolean isInit = SharedPrefsUtil.getBoolean(this, "app_config_share", "db11_is_init", false);

        if (!isInit) {
            String sql = "update t_new_cart set email='guest@shop.example' where email is null or email = ''";
            SQLiteDatabase db = null;
            try {
                db = DatabaseManager.getInstance().openWriteDatabase();
                db.execSQL(sql);
                SharedPrefsUtil.putBoolean(this, "app_config_share", "db11_is_init", true);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // If openWriteDatabase threw, db is still null and there is nothing to close.
                if (db != null) {
                    DatabaseManager.getInstance().closeDatabase();
                }
            }
        }
    }

    private void initAppState() {
        HalloweenPrefs.refreshActivityState();
    }

    /**
     * Requests an access token asynchronously with device headers. Only a non-empty token in the
     * response data is passed to saveAccessToken; an empty token or an error saves nothing here.
     */
    private void fetchServerConfig() {
        CommonApi.fetchToken(ApiClient.getInstance().buildDeviceHeaders(), new ResultListener<InfoBaseJsonForNew<String>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<String> info) {
                if (!TextUtils.isEmpty(info.getData())) {
                    ApiClient.getInstance().saveAccessToken(info.getData());
                }
            }

            @Override
            public void onError(int result, int errorCode, String msg, InfoBaseJsonForNew<String> info) {
            }
        }, "");
    }

    /**
     * Routes on the whole data string of the launch intent: five exact keywords, plus any string
     * containing the godetail link. Each branch that matches sets "is_notification_start_activity"
     * and starts HomeTabActivity before the target screen, so home sits beneath it on the back
     * stack. A string that matches nothing starts no screen and leaves the preference unset.
     */
    private void handleLaunchIntent() {
        Intent mIntent = getIntent();

        if (mIntent != null) {

            String action = mIntent.getDataString();
            if ((null != action) && (!TextUtils.isEmpty(action))) {
                if ("search".equals(action)) {
                    AppUtils.trackEvent(this, "touch_search");
                    SharedPrefsUtil.putBoolean(this, "setting", "is_notification_start_activity", true);
                    Intent intent1 = new Intent();
                    intent1.setClass(this, HomeTabActivity.class);
                    startActivity(intent1);
                    Intent intent = new Intent(this, SearchActivity.class);
                    startActivity(intent);
                } else if ("arrivals".equals(action)) {
                    AppUtils.trackEvent(this, "touch_arrival");
                    SharedPrefsUtil.putBoolean(this, "setting", "is_notification_start_activity", true);
                    Intent intent1 = new Intent();
                    intent1.setClass(this, HomeTabActivity.class);
                    startActivity(intent1);

                    Bundle bundle = new Bundle();
                    bundle.putInt("currentType", 2);
                    Intent intent = new Intent(this, ShoppeAreaActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if ("orders".equals(action)) {
                    SharedPrefsUtil.putBoolean(this, "setting", "is_notification_start_activity", true);
                    Intent intent1 = new Intent();
                    intent1.setClass(this, HomeTabActivity.class);
                    startActivity(intent1);

                    Intent intent = new Intent(this, OrderListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("orderType", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if ("shopping_cart".equals(action)) {
                    AppUtils.trackEvent(this, "touch_cart");
                    SharedPrefsUtil.putBoolean(this, "setting", "is_notification_start_activity", true);
                    Intent intent1 = new Intent();
                    intent1.setClass(this, HomeTabActivity.class);
                    startActivity(intent1);

                    Intent intent = new Intent(this, ShoppingCartActivity.class);
                    startActivity(intent);
                } else if ("promtion_wall".equals(action)) {
                    AppUtils.trackEvent(this, "touch_promotion");
                    SharedPrefsUtil.putBoolean(this, "setting", "is_notification_start_activity", true);
                    Intent intent1 = new Intent();
                    intent1.setClass(this, HomeTabActivity.class);
                    startActivity(intent1);

                    Bundle bundle = new Bundle();
                    bundle.putInt("currentType", 5);
                    Intent intent = new Intent(this, ShoppeAreaActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (action.contains("cydavo://com.cydavo.shop/godetail")) {
                    Uri uri = mIntent.getData();
                    if(null != uri) {
                        SharedPrefsUtil.putBoolean(this, "setting", "is_notification_start_activity", true);
                        String listid = uri.getQueryParameter("listid");
                        String aid = uri.getQueryParameter("aid");
                        uri.getQueryParameter("type");

                        Intent intent1 = new Intent();
                        intent1.setClass(this, HomeTabActivity.class);
                        startActivity(intent1);

                        GoodsDetailActivity.startGoodsDetail(this, listid, aid);
                    }
                }
            }
        }
    }


    private void initSettings() {
        if (!isSettingsApplied) {

            isSettingsApplied = true;
            // Stores the locale's country code, falling back to "US" when the locale has none.
            PreferenceUtils.putString(this, "Country",
                    TextUtils.isEmpty(getResources().getConfiguration().locale.getCountry()) ? "US" : getResources().getConfiguration().locale.getCountry());

            String pushToken = PushManager.getInstance().getDeviceToken();

            SharedPrefsUtil.putString(this, "setting", "umeng_push_token", pushToken);

            // "change_launcher_main" defaults to true, so the home shortcut is created on first
            // run and the flag is then saved as false to stop repeats.
            boolean isFirst = PreferenceUtils.getBoolean(getApplicationContext(), "change_launcher_main", true);
            if (isFirst) {
                AppUtils.createHomeShortcut(this);
                PreferenceUtils.putBoolean(this, "change_launcher_main", false);
            }


            // Language 1 in automatic mode is the default when there is no data collection or
            // stored language; otherwise the stored language id and auto flag are used.
            int lid = 1;
            boolean isAuto = true;
            if (DataControl.getInstance().getDataCollection() != null && DataControl.getInstance().getDataCollection().getLanguage() != null) {
                lid = DataControl.getInstance().getDataCollection().getLanguage().getIid();
                isAuto = DataControl.getInstance().getDataCollection().getOther().isLanguageAuto();
            }
            // In auto mode the id comes from the device through AppUtils.getLanguageId, and the
            // currency follows that language's currency unless "currency_select" is true. In
            // manual mode the stored id is applied again using the application context.
            if (isAuto) {
                lid = AppUtils.getLanguageId(this);
                LanguageEntity languageEntity = DataControl.getInstance().changeLanguage(this, lid);

                boolean currencySelect = SharedPrefsUtil.getBoolean(this, "setting", "currency_select", false);
                //当货币独立设置时不更改货币
                if (!currencySelect) {
                    DataControl.getInstance().changeCurrency(this, languageEntity.getCurrency());
                }
            } else {
                DataControl.getInstance().changeLanguage(TTApplication.getInstance(), lid);
            }
            Other other;

            // Layout direction 1 is cached for language id 11 and 0 for any other id.
            if (lid == 11) {
                other = DataControl.getInstance().getDataCollection().getOther();
                other.setLayoutDir(1);
                other.saveCacheValue(this);
            } else {
                other = DataControl.getInstance().getDataCollection().getOther();
                other.setLayoutDir(0);
                other.saveCacheValue(this);
            }

            // The raw display size in pixels is cached on Other; startInitService reads the width
            // back from there.
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            other = DataControl.getInstance().getDataCollection().getOther();
            other.setWidthPixels(screenWidth);
            other.setHeightPixels(screenHeight);
            other.saveCacheValue(this);

            // Counts cart rows stored under the current user's email and caches that number as
            // cartqty on the user entity.
            int count = new CartGoodsDao().countByEmail(CartUtils.getUserEmail());

            Logger.info(TAG, "cart-count:" + count);
            UserEntity cacheUser = DataControl.getInstance().getUser();
            cacheUser.setCartqty(count);
            cacheUser.saveCacheValue(this);
            startInitService();
        }
    }

    /**
     * Reads the deep-link preference into isNotificationStart and resets it to false, so the next
     * ordinary launch is not treated as a deep link. It then starts InitService; the width in dp
     * is used only for the log line.
     */
    private void startInitService() {
        // 是否通过notification来启动Activity
        boolean isNotificationStartActivityMode = SharedPrefsUtil.getBoolean(this, "setting", "is_notification_start_activity", false);
        if(isNotificationStartActivityMode) {
            this.isNotificationStart = true;
            SharedPrefsUtil.putBoolean(this, "setting", "is_notification_start_activity", false);
        }

        int widthPx= DataControl.getInstance().getDataCollection().getOther().getWidthPixels();
        int widthDp= DensityUtil.pxToDp(this,widthPx);
        Logger.debug(TAG,"device widthDp: "+widthDp);
        Intent serviceIntent = new Intent(this, InitService.class);
        startService(serviceIntent);
    }
}
