/*
 * Sets up app-wide services when the main process starts, and keeps the shared ActivityStack and
 * analytics tracker for the rest of the app. onCreate returns early in any other process, so there
 * getInstance and getActivityStack stay null. In the main process it initializes toasts, the
 * database, Fresco, push, analytics and other SDKs in a fixed order, setting the static instance
 * before ImageLoader is created. It also registers push handlers that build notifications and,
 * when no Activity is open, start the splash and home screens before a notification tap is
 * handled.
 */
package com.cydavo.shop.app;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydavo.feedbacklib.FeedbackHelper;
import com.cydavo.online.OnlineConfig;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;
import com.cydavo.shop.db.DatabaseManager;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.pages.splash.SplashActivity;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.ImageUtils;
import com.cydavo.shop.utils.NotificationUtils;
import com.cydavo.shop.widgets.widgetLaunch.BitmapLoadListener;
import com.cydavo.ttcom.a.BaseApplication;
import com.cydavo.ttshop.api.ApiClient;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CrashHandler;
import com.cydavo.ttutil.SharedPrefsUtil;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;
import com.cydavo.umeng.PushManager;
import com.cydavo.umeng.UmengAnalytics;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class TTApplication extends BaseApplication {
    private static TTApplication instance;
    private ActivityStack activityStack;
    private PushManager pushAgent;
    /**
     * Static so getTracker works without the instance; null until initAnalytics runs in the main
     * process.
     */
    private static Tracker tracker;
    private static GoogleAnalytics analytics;
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler() {

        @Override
        public void launchApp(Context context, UMessage msg) {
            super.launchApp(context, msg);
        }

        @Override
        public void openActivity(Context context, UMessage msg) {
            // An empty stack means no screen is open, so it marks the launch as
            // notification-started and starts splash then home in a new task before the default
            // handling opens the target.
            if (getActivityStack().size() <= 0) {
                SharedPrefsUtil.putBoolean(context, "setting", "is_notification_start_activity", true);

                Intent mainIntent = new Intent();
                mainIntent.setClass(context, SplashActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);

                Intent homeIntent = new Intent();
                homeIntent.setClass(context, HomeTabActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);
            }

            super.openActivity(context, msg);
            Logger.debug("umessage:" + msg.toString());
        }
    };

    public static TTApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Other processes of the app also create this Application; they skip all setup below.
        if (!AppUtils.getCurrentProcessName(this).equals("com.cydavo.shop")) {
            Logger.info("northwind application", "---------------------------------------------------onCreate return");
            return;
        }

        // Set before ImageLoader.getInstance(), whose constructor reads resources through
        // getInstance().
        instance = this;

        ToastUtil.init(this);
        DatabaseManager.getInstance().init(this);
        ImageLoader.getInstance().initFresco(this);

        // Kept here so the notification click handler can check whether any screen is open.
        activityStack = ActivityStack.getInstance();
        initUmengPush();

        UmengAnalytics.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        UmengAnalytics.setDebugMode(false);
        PushManager.getInstance().setDebugMode(false);
        OnlineConfig.getInstance().syncRemoteConfig(this);
        MobclickAgent.setCheckDevice(false);
        ApiClient.getInstance().init(this, 1, 4);
        ApiClient.getInstance().setDebug(false);
        boolean developOptionOpen = SharedPrefsUtil.getBoolean(this, "setting", "develop_option_open", false);
        Logger.setDebug(false);
        // The crash handler is installed only when the stored developer option is on, which
        // defaults to off.
        if (developOptionOpen) {
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(this);
        }

        initAnalytics();

        FeedbackHelper.init(this, "YOUR_FEEDBACK_APP_ID");
        DataControl.getInstance().init(this);
        AppsFlyerLib.getInstance().setAndroidIdData(AppUtils.getAndroidId(this));
        AppsFlyerLib.getInstance().start(this, "YOUR_APPSFLYER_DEV_KEY");

    }

    private void initUmengPush() {
        pushAgent = PushManager.getInstance();
        pushAgent.init(this);
        pushAgent.setDebugMode(false);
        //是否被拒绝接收推送
        boolean isClosed = SharedPrefsUtil.getBoolean(this, "setting", "umeng_push_close", true);
        if (!isClosed) {
            pushAgent.disablePush();
        }

        PushManager.getInstance().setMessageHandler(new UmengMessageHandler() {

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                Notification notification;
                // Builder id 1 gets the custom layout; other ids get the compact builder on API 24
                // and above and the library default below that.
                switch (msg.builder_id) {
                    case 1:
                        notification = buildCustomNotification(context, msg);
                        break;
                    default:
                        if (Build.VERSION.SDK_INT > 23) {
                            notification = buildDefaultNotification(context, msg);
                        } else {
                            notification = super.getNotification(context, msg);
                        }
                        break;
                }
                return notification;
            }

            private Notification buildCustomNotification(Context context, UMessage msg) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                builder.setContent(myNotificationView);
                Notification mNotification = builder.build();
                mNotification.contentView = myNotificationView;
                return mNotification;
            }

            // Auto-cancels on tap, is not ongoing, and stamps the time at which it is built.
            private Notification buildDefaultNotification(Context context, UMessage msg) {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setContentTitle(msg.title)
                        .setColor(Color.parseColor("#008bcc"))
                        .setContentText(msg.text)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setSmallIcon(R.mipmap.ic_notify);

                return mBuilder.build();
            }

            @Override
            public void dealWithCustomMessage(Context context, final UMessage msg) {
                super.dealWithCustomMessage(context, msg);
                Logger.info("", "dealWithCustomMessage: 自定义消息为" + msg.custom + "title = " + msg.title);
                Gson gson = new Gson();
                // msg.custom is parsed as JSON into a banner entry; its image loads
                // asynchronously, the notification appears only once the bitmap arrives, and a
                // failed load shows nothing.
                final BannerEntityRes banerEntity = gson.fromJson(msg.custom, new TypeToken<BannerEntityRes>() {
                }.getType());
                ImageUtils.loadBitmap(banerEntity.getImgUrl(), TTApplication.getInstance(), new BitmapLoadListener() {
                    @Override
                    public void onLoaded(Bitmap bitmap, String s) {
                        NotificationUtils.showBannerNotification(TTApplication.this, banerEntity, bitmap);
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        });
        pushAgent.setNotificationClickHandler(clickHandler);
    }

    public ActivityStack getActivityStack() {
        return activityStack;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    private void initAnalytics() {
        analytics = GoogleAnalytics.getInstance(this);
        // The settings below apply to every hit this tracker sends, including exception reports
        // and advertising-id collection.
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.setAppName("NORTHWIND");
        tracker.set("&aiid", "Flavor");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        // One screen-view hit is sent as soon as the tracker exists, carrying custom dimension
        // index 1 with no value.
        tracker.send(((HitBuilders.ScreenViewBuilder) new HitBuilders.ScreenViewBuilder().setCustomDimension(1, null)).build());
    }
}
