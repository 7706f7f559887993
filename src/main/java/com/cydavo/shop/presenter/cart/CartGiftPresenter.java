/*
 * Adds and removes cart gifts through the cart API and reports the outcome to an operation view.
 * Both requests are tagged with the view's operation tag, which is read when the request starts.
 * release clears the view so that later responses are ignored.
 */
package com.cydavo.shop.presenter.cart;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.base.BaseJson;
import com.cydavo.shop.base.entity.requestnew.AddGiftReqEntity;
import com.cydavo.shop.base.entity.requestnew.DelGiftReqEntity;
import com.cydavo.shop.contracts.OperationView;
import com.cydavo.ttshop.api2.CartApi;

import java.util.List;

public class CartGiftPresenter extends BasePresenter {
    private static final String TAG = CartGiftPresenter.class.getSimpleName();
    private OperationView view;

    public CartGiftPresenter(OperationView view) {
        this.view = view;
    }

    /**
     * Sends all of addGiftReqEntities for uuid in a single request.
     */
    public void addGifts(String uuid, List<AddGiftReqEntity> addGiftReqEntities) {
        CartApi.addGift(uuid, addGiftReqEntities, new ResultListener<BaseJson>() {
            @Override
            public void onSuccess(BaseJson data) {
                if (view != null && data != null) {
                    // On success the view still receives the response's error code and error
                    // message exactly as returned.
                    view.showSuccess(data.getErrCode(), data.getErrMsg());
                }
            }

            @Override
            public void onError(int requestId, int resultId, String message, BaseJson data) {
                // A failure is reported only when the error response also has a body; when data is
                // null the view is not called.
                if (view != null && data != null) {
                    view.showFailure(requestId, message);
                }
            }
        }, view.getOperationTag());
    }

    public void deleteGift(DelGiftReqEntity delReq) {
        CartApi.removeGift(delReq, new ResultListener<BaseJson>() {
            @Override
            public void onSuccess(BaseJson data) {
                if (view != null && data != null) {
                    view.showSuccess(data.getErrCode(), data.getErrMsg());
                }
            }

            @Override
            public void onError(int requestId, int resultId, String message, BaseJson data) {
                if (view != null && data != null) {
                    view.showFailure(requestId, message);
                }
            }
        }, view.getOperationTag());
    }

    public void release() {
        this.view = null;
    }
}
