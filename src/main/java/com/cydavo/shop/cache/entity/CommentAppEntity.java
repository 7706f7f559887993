/*
 * Decides when to ask the user to rate the app in the store, keeping its counters and flags in the
 * "comment_app" preference file and in mirrored fields. One lazily created instance loads every
 * field from preferences when built, and each setter writes the field and its preference together.
 * judgeVersionCode clears the counters whenever the installed version code rises. showCommentView
 * passes through the remote switch, the notify flag and the already-rated flag before choosing the
 * payment path or the run and cancel thresholds. Showing the dialog clears the notify flag, so
 * each dialog needs a new setIsNotifyShowView(true).
 */
package com.cydavo.shop.cache.entity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.cydavo.online.OnlineConfig;
import com.cydavo.shop.R;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.ttcom.widgets.ConfirmDialog;
import com.cydavo.ttutil.SharedPrefsUtil;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;

public class CommentAppEntity {

    private static final String TAG = CommentAppEntity.class.getSimpleName();// LOG TAG

    private static CommentAppEntity mInstance = null;//单例

    /**
     * Must stay above the counter fields: field initializers run in textual order and each of them
     * reads this preferences object.
     */
    private SharedPreferences sp = SharedPrefsUtil.getPreferences(TTApplication.getInstance().getApplicationContext(), "comment_app");

    /** show_comment_view sp的Name */
    private static final String SHOW_COMMENT_VIEW = "show_comment_view";

    /** cancel_times sp的Name */
    private static final String CANCEL_TIMES = "cancel_times";

    /** app_run_times sp的Name */
    private static final String APP_RUN_TIMES = "app_run_times";

    /** is_comment_app sp的Name */
    private static final String IS_COMMENT_APP = "is_comment_app";

    /** last_version_code sp的Name */
    private static final String LAST_VERSION_CODE = "last_version_code";

    /** is_notify_show_view sp的Name */
    private static final String IS_NOTIFY_SHOW_VIEW = "is_notify_show_view";

    /** is_pay_success sp的Name */
    private static final String IS_PAY_SUCCESS = "is_pay_success";

    /**
     * Zeroes the show count, cancel count, run count and rated flag in memory and in preferences;
     * lastVersionCode and isNotifyShowView are kept.
     */
    public void resetConfig() {
        Logger.log(TAG, "版本更新，重置评论相关参数");
        showCommentAppViewTimes = 0;
        setShowCommentAppViewTimes(showCommentAppViewTimes);
        cancelTimes = 0;
        setCancelTimes(cancelTimes);
        appRunTimes = 0;
        setAppRunTimes(appRunTimes);
        isCommentApp = false;
        setIsCommentApp(isCommentApp);
    }

    private int showCommentAppViewTimes = SharedPrefsUtil.getInt(sp, SHOW_COMMENT_VIEW, 0);;//该app弹出评论对话框次数

    private int cancelTimes = SharedPrefsUtil.getInt(sp, CANCEL_TIMES, 0);;//用户点击取消的次数

    private int appRunTimes = SharedPrefsUtil.getInt(sp, APP_RUN_TIMES, 0);//app运行次数

    private boolean isCommentApp = SharedPrefsUtil.getBoolean(sp, IS_COMMENT_APP, false);//是否已经评论过

    private int lastVersionCode = SharedPrefsUtil.getInt(sp, LAST_VERSION_CODE, 0);// 版本号

    private boolean isNotifyShowView = SharedPrefsUtil.getBoolean(sp, IS_NOTIFY_SHOW_VIEW, false);// 是否可以弹出对话框

    private CommentAppEntity() {
    }

    /**
     * Only a strictly higher version resets; the same or a lower version keeps the counters.
     * Example: stored 12 and installed 13 stores 13 and resets, while on a first run the stored
     * default 0 makes any positive version reset.
     */
    public void judgeVersionCode(Context ctx){
        int version = AppUtils.getVersionCode(ctx);
        if(version > lastVersionCode){
            lastVersionCode = version;
            SharedPrefsUtil.putInt(sp, LAST_VERSION_CODE,lastVersionCode);
            resetConfig();
        }
    }

    public void showCommentView(boolean isPaySuccess, BaseActivity context) {
        if (isContextNull(context)) {
            return;
        }

        // A remote value of "0" turns the prompt off before any local state is checked.
        String isOpenCommentApp = OnlineConfig.getInstance().getConfig(context,"isOpenCommentApp");
        if(isOpenCommentApp.equals("0")){
            return;
        }
        Logger.log(TAG, "!isNotifyShowView " + !isNotifyShowView + " isCommentApp " + isCommentApp);
        if(!isNotifyShowView){
            return;
        }
        if(isCommentApp){
            return;
        }

        // A successful payment skips the run and cancel thresholds but still needs the earlier
        // gates to pass.
        if (isPaySuccess) {//支付成功，展示对话框
            showDialog(context);
        } else {
            // Example: 5 runs with 3 cancels shows the dialog; a fourth cancel makes cancelTimes 4
            // and stops the prompts that are not tied to a payment.
            if (appRunTimes >= 5 && cancelTimes <= 3) {//判断条件，满足则展示，不满足则返回
                Logger.log(TAG, "showCommentView: "+appRunTimes+"  "+cancelTimes);
                showDialog(context);
            }else{
                Logger.log(TAG, "不满足条件，不显示评论app");
            }
        }
    }

    private void showDialog(final BaseActivity context) {
        if (isContextNull(context)) {
            return;
        }
        // Cleared before showing, so repeated calls cannot open a second dialog until the flag is
        // set again.
        setIsNotifyShowView(false);
        final ConfirmDialog materialDialog = new ConfirmDialog(context);
        materialDialog.setTitle(R.string.rate_cydavo_title);
        materialDialog.setMessage(context.getString(R.string.comment_tip));
        materialDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.trackEvent("other_ratecancel");
                // Persisted at once so the cancel threshold above survives restarts.
                cancelTimes = cancelTimes + 1;
                SharedPrefsUtil.putInt(sp, CANCEL_TIMES,cancelTimes);
                materialDialog.dismiss();
            }
        });
        materialDialog.setPositiveButton(R.string.rate_now_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.trackEvent("other_rateconfirm");
                // Marked as rated before the store is opened, so the prompt stops even when no
                // store app is installed and only the toast appears.
                setIsCommentApp(true);
                materialDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the store page for this app's own package through the market scheme.
                intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.show(R.string.no_application_market);
                }
            }
        });
        // Not cancelable, so the dialog closes through its two buttons and each closing updates
        // either the cancel count or the rated flag.
        materialDialog.setCancelable(false);

        materialDialog.show();
    }

    private boolean isContextNull(BaseActivity context) {
        return context == null;
    }

    /**
     * Created on the first call; the preference file is opened then, so TTApplication must already
     * be available.
     */
    public static CommentAppEntity getInstance() {
        if (mInstance == null) {
            mInstance = new CommentAppEntity();
        }
        return mInstance;
    }

    public int getShowCommentAppViewTimes() {
        return showCommentAppViewTimes;
    }

    public void setShowCommentAppViewTimes(int showCommentAppViewTimes) {
        this.showCommentAppViewTimes = showCommentAppViewTimes;
        SharedPrefsUtil.putInt(sp, SHOW_COMMENT_VIEW,showCommentAppViewTimes);
    }

    public int getCancelTimes() {
        return cancelTimes;
    }

    public void setCancelTimes(int cancelTimes) {
        this.cancelTimes = cancelTimes;
        SharedPrefsUtil.putInt(sp, CANCEL_TIMES,cancelTimes);
    }

    public int getAppRunTimes() {
        return appRunTimes;
    }

    /**
     * Adds one run and persists it; this is the count that must reach 5 before a prompt that is
     * not tied to a payment.
     */
    public void addAppRunTimes() {
        appRunTimes = appRunTimes + 1;
        Logger.log(TAG, "appRunTimes++：" + appRunTimes);
        SharedPrefsUtil.putInt(sp, APP_RUN_TIMES,appRunTimes);
    }

    public void setAppRunTimes(int appRunTimes) {
        this.appRunTimes = appRunTimes;
        SharedPrefsUtil.putInt(sp, APP_RUN_TIMES,appRunTimes);
    }

    public boolean isCommentApp() {
        return isCommentApp;
    }

    public void setIsCommentApp(boolean isCommentApp) {
        this.isCommentApp = isCommentApp;
        SharedPrefsUtil.putBoolean(sp, IS_COMMENT_APP,isCommentApp);
    }

    public int getlastVersionCode() {
        return lastVersionCode;
    }

    public void setLastVersionCode(int lastVersionCode) {
        this.lastVersionCode = lastVersionCode;
        SharedPrefsUtil.putInt(sp, LAST_VERSION_CODE,lastVersionCode);
    }

    public boolean isNotifyShowView() {
        return isNotifyShowView;
    }

    /**
     * Setting true arms the next showCommentView call; showDialog sets it back to false.
     */
    public void setIsNotifyShowView(boolean isNotifyShowView) {
        this.isNotifyShowView = isNotifyShowView;
        SharedPrefsUtil.putBoolean(sp, IS_NOTIFY_SHOW_VIEW,isNotifyShowView);
    }
}
