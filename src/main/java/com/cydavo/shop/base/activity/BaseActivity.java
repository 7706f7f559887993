/*
 * Base activity that links each page to a tag, an app-wide activity stack and a runtime
 * connectivity receiver. initialize, run at the start of onCreate, reads the tag from getPageTag,
 * registers the receiver and pushes the page onto the stack. onDestroy reverses this: it cancels
 * requests filed under that tag, unregisters the receiver and removes the page from the stack.
 * Each connectivity broadcast notifies an optional NetworkListener and, once enableNetworkUpdates
 * has been called, switches the visibility of the subclass's content view. The class also pairs
 * analytics page start and end across resume and pause, offers app settings after a permission is
 * denied, and provides loading-dialog, navigation and resource helpers.
 */
package com.cydavo.shop.base.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.cydavo.shop.R;
import com.cydavo.shop.app.ActivityStack;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.dialog.LoadingDialog;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.PermissionUtils;
import com.cydavo.ttshop.api.ApiClient;
import com.cydavo.http.HttpManager;
import com.cydavo.ttcom.view.a.StackActivity;
import com.cydavo.ttutil.NetworkUtils;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;
import com.umeng.analytics.MobclickAgent;

/** 基类Activity
 * 带堆栈管理
 * 带网络监听并控制contentView是否显示
 */

public abstract class BaseActivity extends StackActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Set once in initialize by calling getPageTag at the very start of onCreate, before any
     * layout exists, so getPageTag must not depend on views; getTag returns it and onDestroy
     * cancels ApiClient requests under it.
     */
    private String pageTag;


    /**
     * pageTag (页面标签)
     *
     * @return
     */
    public abstract String getPageTag();

    /**
     * contentView
     *
     * @return
     */
    protected abstract View getContentView();

    /**
     * Created on the first showLoading or showLoadingDialog and then reused, so settings made on
     * it persist across later shows.
     */
    private LoadingDialog loadingDialog;
    private TTApplication app = null;
    private ActivityStack activityTracker;

    /**
     * Off by default; enableNetworkUpdates sets it and onDestroy clears it. While it is off,
     * broadcasts reach only the listener and never change the content view.
     */
    private boolean needsNetworkUpdates = false;

    /**
     * May stay null, and the receiver checks for that; the last value passed to setNetworkListener
     * wins.
     */
    private NetworkListener networkListener;

    private ConnectivityReceiver connectivityReceiver;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers the connectivity receiver and pushes this page onto the activity stack.
        // onDestroy undoes both unconditionally, so this step must not be skipped or moved out of
        // onCreate, or destruction throws. It runs before super.onCreate, whose set-up steps
        // already use getTag().
        initialize();
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate on every creation of the page, including recreation after a
        // configuration change.
        AppsFlyerLib.getInstance().sendPushNotificationData(this);
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page session under the same tag that onPause passes to onPageEnd,
        // so each page is timed from resume to pause.
        MobclickAgent.onPageStart(this.getTag());
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getTag());
        MobclickAgent.onPause(this);

    }

    /**
     * Walks the results in request order and stops at the first denied permission that is not
     * skipped. When the system will show no rationale and the permission is one of the four
     * handled, it shows a dialog that leads to app settings. Example: [CAMERA, READ_PHONE_STATE]
     * with [DENIED, GRANTED] and no rationale for the camera shows the camera text and returns, so
     * the second entry is never examined.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < grantResults.length; i++) {
            // Queried for every entry, granted or not, but used only on denial; a false value
            // after a denial is read as the user having refused before.
            boolean isTip = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                /**
                 * 得该权限上一次用户已经拒绝过了，
                 */
                if (!isTip) {
                    // Default text, replaced by each case below.
                    String content = getString(R.string.get_permission_tip);
                    switch (permissions[i]) {
                        case Manifest.permission.READ_PHONE_STATE:
                            content = getString(R.string.get_permission_tip);
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            content = getString(R.string.camera_permission);
                            break;
                        case Manifest.permission.CAMERA:
                            content = getString(R.string.get_permission_camera);
                            break;
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                            content = getString(R.string.get_permission_tip);
                            break;
                        // A denied permission outside this list gets no dialog and skips the
                        // return below, so scanning carries on.
                        default:
                            continue;
                    }

                    PermissionUtils.showDialog(this, content, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtils.openAppSettings(BaseActivity.this);
                        }
                    }, null, null);
                }
                // Reached for a listed denial with or without a dialog, and for any denial while a
                // rationale is still allowed, so later entries are never checked.
                return;
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy, so the tag, the receiver and the stack entry are
        // still valid here.
        AppsFlyerLib.getInstance().unregisterConversionListener();
        Logger.info(TAG, "据tag取消本页面所有的网络请求:" + "getTag()" + getTag() + "  mTag:" + pageTag);
        ApiClient.getInstance().cancel(pageTag);
        // These three names are fixed strings, not this page's tag, so any requests filed under
        // them are cancelled whenever any page is destroyed.
        HttpManager.getInstance().cancel("add_cart");
        HttpManager.getInstance().cancel("get_attr");
        HttpManager.getInstance().cancel("save_wish");
        needsNetworkUpdates = false;
        unregisterReceiver(connectivityReceiver);
        // Removes the entry pushed in initialize; without it the stack would keep a reference to a
        // destroyed activity.
        activityTracker.finishActivity(this);
        super.onDestroy();
    }

    /**
     * Reuses the single dialog. If showLoadingDialog ran earlier, the dialog stays non-cancelable
     * here too, because nothing resets that flag.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog has ever been shown.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showLoadingDialog() {
        // 显示进度条
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
        // Applied to the shared instance after it is shown, and it lasts for every later show on
        // this page.
        loadingDialog.setCancelable(false);
    }

    /**
     * Cannot be turned off again by callers; only onDestroy clears it.
     */
    public void enableNetworkUpdates() {
        needsNetworkUpdates = true;
    }

    /**
     * The listener hears every connectivity broadcast while this page lives.
     */
    public void setNetworkListener(NetworkListener networkListener) {
        this.networkListener = networkListener;
    }

    /**
     * Returns null until initialize has run in onCreate.
     */
    @Override
    public String getTag() {
        return pageTag;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    @Override
    public void openActivity(Class<?> clazz, Bundle param) {
        // No flags are added, so the target starts with its declared launch mode; extras are
        // copied only when param is non-null.
        Intent i = new Intent();
        if (param != null) {
            i.putExtras(param);
        }
        i.setClass(this, clazz);
        startActivity(i);
    }

    /**
     * Results come back through onActivityResult with the same requestCode.
     */
    @Override
    public void openActivityForResult(Class<?> clazz, Bundle param, int requestCode) {
        Intent i = new Intent();
        i.setClass(this, clazz);
        if (param != null) {
            i.putExtras(param);
        }
        startActivityForResult(i, requestCode);
    }

    public void removeFocus(View view) {
        AppUtils.makeFocusable(view);
    }

    @Override
    public int getColorById(int id, Resources.Theme theme) {
        // A null theme resolves the color without theme attributes; the one-argument overload uses
        // this.
        return ResourcesCompat.getColor(getResources(), id, theme);
    }

    @Override
    public int getColorById(int id) {
        return getColorById(id, null);
    }

    @Override
    public String getStringById(int res_string) {
        // An unknown id makes getString throw Resources.NotFoundException.
        return getResources().getString(res_string);
    }

    public Drawable getDrawableById(int resId) {
        return ResourcesCompat.getDrawable(getResources(), resId, null);
    }

    /**
     * 页面事务统计
     *
     * @param eventId
     */
    public void trackEvent(String eventId) {
        AppUtils.trackEvent(this, eventId);
    }

    public ActivityStack getActivityTracker() {
        return activityTracker;
    }

    /**
     * Does nothing while the subclass's getContentView returns null, for example before its layout
     * is set.
     */
    private void showState(boolean state) {
        View anyView = getContentView();
        if (anyView != null) {
            if (state) {
                anyView.setVisibility(View.GONE);
            } else {
                anyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Must run before super.onCreate, and only once per instance: a second call would register
     * another receiver that onDestroy never unregisters.
     */
    private void initialize() {
        app = TTApplication.getInstance();
        pageTag = getPageTag();
        Logger.debug(TAG, "mTag:" + pageTag);
        activityTracker = app.getActivityStack();
        IntentFilter filter = new IntentFilter();
        // This literal is the value of ConnectivityManager.CONNECTIVITY_ACTION.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver, filter);
        // The push comes last, so the page enters the stack only after its receiver is registered.
        activityTracker.push(this);
    }

    // the event for the network state
    private class ConnectivityReceiver extends BroadcastReceiver {

        /**
         * Ignores the broadcast's extras and asks NetworkUtils for the current state. The listener
         * is told first, then the content view is updated if updates are enabled.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isAvailable = isNetworkAvailable();
            if (networkListener != null) {
                if (isAvailable) {
                    networkListener.onNetworkConnected();
                } else {
                    networkListener.onNetworkDisconnected();
                }
            }
            if (needsNetworkUpdates) {
                // show the appropriate view
                showState(isAvailable);
            }
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        // peekDecorView returns null if the window has no decor yet; that null is passed on
        // unchanged.
        View focesView = this.getWindow().peekDecorView();
        AppUtils.hideKeyboard(getContext(), focesView);
    }

    /**
     * Only the message is used; empty or null messages show nothing, and errorId and requestId
     * have no effect here.
     */
    public void showErrorMessage(int errorId, String errorMessage, int requestId) {
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtil.show(errorMessage);
        }
    }
}
