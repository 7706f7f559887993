/*
 * Handles the reply to a wish-list save for a loadable view. On success it records the listing in
 * the local wish table. On any outcome it hides the loading indicator and shows a toast. The
 * protected constructor starts with no view.
 */
package com.cydavo.shop.presenter.cart;

import android.text.TextUtils;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.R;
import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.request.SaveWishReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.WishGoodEntityRes;
import com.cydavo.shop.contracts.LoadableView;
import com.cydavo.shop.db.WishDao;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;

public class WishAddPresenter extends ViewPresenter<LoadableView<SaveWishReqEntity>> implements ResultListener<InfoBaseJsonForNew<EmptyEntity>> {
    private static final String TAG = WishAddPresenter.class.getSimpleName();

    protected WishAddPresenter() {
        super((LoadableView<SaveWishReqEntity>) null);
    }

    @Override
    public void onSuccess(InfoBaseJsonForNew<EmptyEntity> data) {
        try {
            // The local save is wrapped so that any exception, including one from a missing view
            // or data, is only printed. The loader and the toast still follow.
            WishGoodEntityRes entity = new WishGoodEntityRes();
           entity.setListingId(view.getData().getListingId());
            WishDao dao = new WishDao();
            dao.save(entity);


        } catch (Exception e) {
            e.printStackTrace();
        }
        if (view != null) {
            view.hideLoading();
        }
        ToastUtil.show(R.string.addWishSuccess);
    }

    @Override
    public void onError(int re, int errCode, String msg, InfoBaseJsonForNew<EmptyEntity> data) {
        Logger.log(TAG, "onFailed re-" + re + "-msg-" + msg);
        // A result code of 0 shows the save_collected string. Any other code shows the server
        // message, or the saveFailure string when the message is empty.
        if (re == 0) {
            ToastUtil.show(R.string.save_collected);
        } else if (TextUtils.isEmpty(msg)) {
            ToastUtil.show(R.string.saveFailure);
        } else {
            ToastUtil.show(msg);
        }
        if (view != null) {
            view.hideLoading();
        }
    }
}
