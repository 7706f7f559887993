/*
 * Saves the view's wish-list request through the user API and reports the outcome with a toast and
 * a view callback. The presenter is its own result listener, so saveWish passes this. The view
 * supplies both the request body and the tag.
 */
package com.cydavo.shop.presenter.cart;

import android.util.Log;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.R;
import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.request.SaveWishReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.contracts.ContentView;
import com.cydavo.ttshop.api2.UserRequests;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;

public class WishSavePresenter extends ViewPresenter<ContentView<SaveWishReqEntity>> implements ResultListener<InfoBaseJsonForNew<EmptyEntity>> {

    public WishSavePresenter(ContentView<SaveWishReqEntity> view) {
        super(view);
    }

    public void saveWish() {
        if (view != null) {
            Log.e("saveWish save", "mIView" + view + "===" + view.getContent() + view.getRequestTag());
            // The view supplies the request tag.
            UserRequests.saveWish(view.getContent(), this, view.getRequestTag());
        }


    }


    @Override
    public void onSuccess(InfoBaseJsonForNew<EmptyEntity> data) {
        if (view != null) {
            view.showContent();
        }
        ToastUtil.show(R.string.addWishSuccess);
    }

    @Override
    public void onError(int re, int errCode, String msg, InfoBaseJsonForNew<EmptyEntity> data) {
        Logger.log(TAG, "onFailed re-" + re + "-msg-" + msg);
        // Result code 0 shows the save_collected string, and any other code shows the generic
        // failure string. The server message goes to the view's showError, not to the toast.
        if (re == 0) {
            ToastUtil.show(R.string.save_collected);
        } else {
            ToastUtil.show(R.string.saveFailure);
        }
        if (view != null) {

            view.showError(re, msg);
        }
    }

    private static final String TAG = WishAddPresenter.class.getSimpleName();
}
