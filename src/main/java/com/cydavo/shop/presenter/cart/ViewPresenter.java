/*
 * Base presenter that holds a typed view, a weak reference to the hosting activity and a loading
 * dialog that is created on first use. onStart shows the dialog and onStop hides it, each creating
 * it from the given context if needed. onDestroy drops the view and dismisses the dialog.
 */
package com.cydavo.shop.presenter.cart;

import android.content.Context;

import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.dialog.LoadingDialog;
import com.cydavo.shop.presenter.base.BaseView;
import com.cydavo.ttutil.log.Logger;

import java.lang.ref.WeakReference;

public abstract class ViewPresenter<V extends BaseView> {

    /**
     * Held weakly, so the presenter does not keep the activity reachable.
     */
    protected WeakReference<BaseActivity> activityRef;
    private LoadingDialog loader;
    protected V view;

    public ViewPresenter(V view, BaseActivity activity) {
        this.view = view;
        activityRef = new WeakReference<>(activity);

    }

    /**
     * With this constructor the view stays null until a subclass sets it.
     */
    public ViewPresenter(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);

    }

    /**
     * With this constructor activityRef stays null.
     */
    public ViewPresenter(V view) {
        this.view = view;
    }

    private static final String TAG = ViewPresenter.class.getSimpleName();

    public void onDestroy() {
        this.view = null;
        if (loader != null)
            loader.dismiss();
        Logger.log(TAG, "basePresenter:destroy");
    }


    public void onStart(Context mContext) {
        if (mContext != null) {
            if (loader == null)
                loader = new LoadingDialog(mContext);

            loader.show();
        }
    }

    public void onStop(Context mContext) {
        if (mContext != null) {
            if (loader == null)
                loader = new LoadingDialog(mContext);
            loader.dismiss();
        }
    }
}
