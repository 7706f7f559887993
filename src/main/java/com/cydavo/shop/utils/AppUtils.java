/*
 * Static helpers shared across the app's screens: keyboard and focus handling, analytics events
 * sent to Umeng and AppsFlyer, version and device-id lookup, conversion between language codes,
 * numeric language ids and the app locale, text sharing, launcher shortcuts, turning a camera or
 * gallery result into a file path, layout direction from the shared DataControl settings, and text
 * cleanup. Language handling runs as a chain. getLanguageCode or syncSystemLanguageId produce a
 * two-letter code, languageToId turns it into an id, and setAppLanguage turns an id back into a
 * Locale applied to the resources. The class keeps no state of its own.
 */
package com.cydavo.shop.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.appsflyer.AppsFlyerLib;
import com.cydavo.shop.R;
import com.cydavo.shop.pages.splash.SplashActivity;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.FileUtil;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AppUtils {
    private final static String TAG = AppUtils.class.getSimpleName();

    /**
     * A null view is ignored. The view's window token selects the window whose input method is
     * dismissed, and flag 0 applies none of the hide restrictions.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Both flags are set so the view can take focus from key navigation and from touch.
     */
    public static void makeFocusable(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    /**
     * umeng 事件流
     */
    public static void trackEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * appsflyer 事件流
     */
    public static void trackEventWithValues(Context context, String eventName, Map<String, Object> eventValue) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue);
    }

    /**
     * appsflyer 事件流 只跟踪事件不做价值计算
     */
    public static void trackEventOnly(Context context, String eventName) {
        // A null value map makes AppsFlyer record only the event name, with no attached values.
        trackEventWithValues(context, eventName, null);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns 0 when the package manager cannot find the app's own package, because the exception
     * is swallowed.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * Falls back to the literal "UnKnown Version" only when the package lookup throws.
     */
    public static String getVersionName(Context context) {
        String versionName = "UnKnown Version";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionName;
    }

    /**
     * Returns the lower-cased language part of the resources' current locale, for example "en" for
     * English. A null context gives null.
     */
    public static String getLanguageCode(Context context) {
        if (context == null) {
            return null;
        }
        Configuration config = context.getResources().getConfiguration();
        return config.locale.getLanguage().toLowerCase();
    }

    /**
     * Combines getLanguageCode and languageToId. A device showing Spanish gives id 2, and an
     * unlisted language gives 1.
     */
    public static int getLanguageId(Context context) {
        String language = getLanguageCode(context);
        return languageToId(language);
    }

    /**
     * 同步设置的当前语言id
     */
    public static int syncSystemLanguageId() {
        // The id starts at 1, the English id, and any reflection failure below leaves that value
        // returned.
        int id = 1;
        try {
            // Reads the system-wide configuration through hidden ActivityManagerNative methods
            // rather than this app's resources, so the device language is seen even after
            // setAppLanguage has changed the app's own locale.
            Class amnClass = Class.forName("android.app.ActivityManagerNative");
            Method methodGetDefault = amnClass.getMethod("getDefault");
            methodGetDefault.setAccessible(true);
            // getDefault is static, so invoke ignores the class object passed as its receiver.
            Object amn = methodGetDefault.invoke(amnClass);
            Method methodGetConfiguration = amnClass.getMethod("getConfiguration");
            methodGetConfiguration.setAccessible(true);
            Configuration config = (Configuration) methodGetConfiguration.invoke(amn);
            // Sets userSetLocale to true on the fetched configuration before its locale is read.
            // The returned id depends only on the locale.
            config.getClass().getField("userSetLocale").setBoolean(config, true);
            String language = config.locale.getLanguage().toLowerCase();
            id = languageToId(language);//当前语言

        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Maps a lower-case two-letter code to the id that setAppLanguage understands. For example
     * "ru" gives 3 and "ar" gives 11, no code gives 10, and any unlisted code such as "zh" gives
     * 1, the same as "en". Switching on a String needs a non-null value, or it throws
     * NullPointerException.
     */
    public static int languageToId(String language) {
        int id = 1;
        switch (language) {
            case "en":
                id = 1;
                break;
            case "es":
                id = 2;
                break;
            case "ru":
                id = 3;
                break;
            case "de":
                id = 4;
                break;
            case "fr":
                id = 5;
                break;
            case "it":
                id = 6;
                break;
            case "ja":
                id = 7;
                break;
            case "pt":
                id = 8;
                break;
            case "pl":
                id = 9;
                break;
            case "ar":
                id = 11;
                break;
            default:
                id = 1;
        }
        return id;
    }

    /**
     * Reverses languageToId. For example 8 becomes Locale("pt"), 7 becomes Locale.JAPAN, and any
     * id without a case, including 10, becomes English. The locale is set both as the JVM default,
     * which Locale.getDefault() callers such as DateUtil's formatters then use, and in the
     * resources configuration.
     */
    public static void setAppLanguage(Context context, int languageId) {
        Resources resources = context.getResources();//获取资源对象
        Configuration config = resources.getConfiguration();//获取设置对象
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();//获取屏幕参数
        Locale locale = null;
        Logger.info(TAG, "language id = " + languageId);
        switch (languageId) {
            case 1:
                locale = Locale.ENGLISH;
                break;
            case 2:
                locale = new Locale("es");
                break;
            case 3:
                locale = new Locale("ru");
                break;
            case 4:
                locale = Locale.GERMAN;
                break;
            case 5:
                locale = Locale.FRENCH;
                break;
            case 6:
                locale = Locale.ITALIAN;
                break;
            case 7:
                locale = Locale.JAPAN;
                break;
            case 8:
                locale = new Locale("pt");
                break;
            case 9:
                locale = new Locale("pl");
                break;
            case 11:
                locale = new Locale("ar");
                break;
            default:
                locale = Locale.ENGLISH;
        }
        Locale.setDefault(locale);
        config.locale = locale;
        // Passing the current display metrics keeps them unchanged while the resources are
        // re-resolved for the new locale.
        context.getResources().updateConfiguration(config, displayMetrics);
    }

    public static void shareContent(Context context, String content) {
        AccountManager accountManager = AccountManager.get(context);
        // Without GET_ACCOUNTS this only requests the permission, with request code 1, and shares
        // nothing, so the caller must call again after the grant. The cast means the context must
        // be an Activity on this path. With the permission granted, an empty account list shows a
        // toast but the share still goes ahead.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.GET_ACCOUNTS}, 1);
        } else {
            Account[] accounts = accountManager.getAccounts();
            if (accounts.length == 0) {
                ToastUtil.show(context.getResources().getString(R.string.msg_no_account));
            }

            try {
                // Builds a plain-text ACTION_SEND with the share subject and content, and wraps it
                // in a chooser titled "CYDAVO". Only a missing string resource is caught.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.share));
                intent.putExtra(Intent.EXTRA_TEXT, content);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent chooserIntent = Intent.createChooser(intent, "CYDAVO");
                context.startActivity(chooserIntent);
                // After startActivity returns, the shared text is logged to AppsFlyer as af_share,
                // with the text under af_description.
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_description", content);
                AppUtils.trackEventWithValues(context.getApplicationContext(), "af_share", eventValue);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static void createHomeShortcut(Context context) {
        // 创建快捷方式的Intent
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 不允许重复创建
        shortcutIntent.putExtra("duplicate", false);
        // 需要显示的名称
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name_cydavo));

        // The icon is sent as a resource reference built from the application context, not as a
        // bitmap.
        Parcelable icon = Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), R.mipmap.icon_tt);

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        // The shortcut starts SplashActivity with the MAIN action and LAUNCHER category, the same
        // way a launcher icon does.
        Intent intent = new Intent(context.getApplicationContext(), SplashActivity.class);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        // The broadcast returns no result, so nothing here reports whether a launcher created the
        // shortcut.
        context.sendBroadcast(shortcutIntent);
    }

    /**
     * True only for the exact MEDIA_MOUNTED state. A read-only mount reports a different state and
     * gives false.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 解析拍照或者选择照片的Intent
     */
    public static String resolveImagePath(Context context, Intent data) {
        // Results: null when data is null or neither source yields anything. A saved file path
        // when a bitmap arrives in the "data" extra. Otherwise the MediaStore DATA column for the
        // returned URI, or "" when that query gives no cursor or no row.
        String uriPath = null;
        if (data == null) {
            Logger.error(TAG, "data空");
        } else {
            // 获取缩略图,只返回第一张图片的缩略图，所以这个一般是在拍照的时候用
            Bundle args = data.getExtras();
            if (args != null) {
                // A thumbnail bitmap wins and returns at once, skipping any URI. Missing extras
                // still fall through to the URI check.
                Bitmap bm = (Bitmap) args.getParcelable("data");
                if (bm != null) {
                    uriPath = FileUtil.saveBitmap(context, bm);
                    return uriPath;
                }
            } else {
                Logger.error(TAG, "args空");
            }
            //读取图库资源
            Uri uri = data.getData();
            if (uri != null) {
                //通过Uri获取图片路径
                String[] proj = {MediaStore.Images.Media.DATA};
                ContentResolver contentResolver = context.getContentResolver();
                // The projection holds only the DATA column, which is then found by name. Only the
                // first row is read, and the cursor is closed afterwards.
                Cursor cursor = contentResolver.query(uri, proj, null, null, null);
                uriPath = "";
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        uriPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                    cursor.close();
                }
            } else {
                Logger.error(TAG, "uri空");
            }
        }
        return uriPath;
    }


    /**
     * 布局方向
     */
    public static void applyLayoutDirection(View view) {
        // setLayoutDirection exists only from API 17, so older devices leave the view unchanged. A
        // layoutDir of 1 in the shared settings means right-to-left, and any other value means
        // left-to-right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (DataControl.getInstance().getDataCollection().getOther().getLayoutDir() == 1) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * app是否为Rtl模式
     */
    public static boolean isRtlLayout() {
        // Uses the same test as applyLayoutDirection, so callers agree with the views it laid out.
        // It always returns false below API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (DataControl.getInstance().getDataCollection().getOther().getLayoutDir() == 1) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName(Context context) {
        // Finds the running process whose pid matches this one and returns its name. Returns ""
        // when the list is empty or has no match.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
        if (!CollectionUtils.isEmpty(apps)) {
            for (ActivityManager.RunningAppProcessInfo app : apps) {
                if (app.pid == android.os.Process.myPid()) {
                    return app.processName;
                }
            }
        }
        return "";
    }

    /**
     * Keeps only ASCII letters, digits, whitespace, period, comma, double quote and hyphen, then
     * trims. For example "Héllo, wörld!" becomes "Hllo, wrld". The pattern is compiled again on
     * every call.
     */
    public static String removeIllegalChars(String content) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9\\s.,\"-]";//除了字母，数字，空格标点，双引号，其他情况均去除
        Pattern p = Pattern.compile(regEx);
        return p.matcher(content).replaceAll("").trim();
    }

}
