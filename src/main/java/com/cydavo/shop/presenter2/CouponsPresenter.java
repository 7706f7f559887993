/*
 * Loads the user's coupons through UserRequests and reports them to a CouponView. It also
 * implements HttpCallback to forward a plain response or error to a ValueLoadView. Both loaders
 * send showCoupons(true, list, count) on success. On failure, result 0 is shown as an empty
 * successful list and clears hasMore, while other results become showCoupons(false, null, 0).
 * hasMore starts true and nothing here sets it back, so after one result-0 failure it stays false
 * for the life of the presenter. A failure with code -22 in onFailure opens the login screen.
 */
package com.cydavo.shop.presenter2;

import android.content.Intent;
import android.util.Log;

import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.entity.base.BaseAttr;
import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.requestnew.CouponsEntityReq;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.UserCouponsEntityRes;
import com.cydavo.shop.contracts.CouponView;
import com.cydavo.shop.contracts.ValueLoadView;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.http.callback.HttpCallback;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.ttshop.api2.UserRequests;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class CouponsPresenter implements HttpCallback<EmptyEntity> {
    private static final String tag = CouponsPresenter.class.getSimpleName();
    private CouponView couponsView;
    private CouponsEntityReq couponsRequest;
    private ValueLoadView callbackView;
    private boolean hasMore = true;

    public CouponsPresenter(CouponView couponsView,int type) {
        this.couponsView = couponsView;
        couponsRequest = new CouponsEntityReq();
    }

    /**
     * 获取所有联盟营销,优惠券
     */
    public void loadAllCoupons(String email){
        if (null == couponsView){
            return;
        }
        // The request carries a new BaseAttr with no fields set here.
        BaseAttr entity=new BaseAttr();
        UserRequests.getUserCoupons(entity, new ResultListener<ArrayBaseJson<UserCouponsEntityRes>>() {
            @Override
            public void onSuccess(ArrayBaseJson<UserCouponsEntityRes> response) {
                List<UserCouponsEntityRes> list = response.getData();
                if (null != couponsView) {
                    // The count is the list size, or 0 when CollectionUtils reports the list
                    // empty; a reply with 3 coupons gives (true, list, 3).
                    couponsView.showCoupons(true, list, CollectionUtils.isEmpty(list) ? 0 : list.size());
                }
            }
            @Override
            public void onError(int result, int errCode, String msg, ArrayBaseJson<UserCouponsEntityRes> response) {
                Log.i("getAllCoupons", "onFailed--" + msg);
                // Result 0 is treated as nothing more to load: the view gets an empty list marked
                // successful rather than an error.
                if (result == 0) {
                    hasMore = false;
                    List<UserCouponsEntityRes> list = new ArrayList<>(0);
                    if (null != couponsView) {
                        couponsView.showCoupons(true, list, 0);
                    }
                } else {
                    if (null != couponsView) {
                        couponsView.showCoupons(false, null, 0);
                    }
                }
            }
        },couponsView.getTag());
    }

    /**
     * 根据是否过期获取优惠券
     */
    public void loadCouponsByExpiry(String email,int expired){
        if (null == couponsView){
            return;
        }
        // couponsRequest is one shared object, so the expiry value set here stays on it until the
        // next call overwrites it.
        couponsRequest.setExpired(expired);
        UserRequests.getCoupons(couponsRequest, new ResultListener<ArrayBaseJson<UserCouponsEntityRes>>() {
            @Override
            public void onSuccess(ArrayBaseJson<UserCouponsEntityRes> response) {
                List<UserCouponsEntityRes> list = response.getData();
                if (null != couponsView) {
                    couponsView.showCoupons(true, list, CollectionUtils.isEmpty(list) ? 0 : list.size());
                }
            }
            @Override
            public void onError(int result, int errCode, String msg, ArrayBaseJson<UserCouponsEntityRes> response) {
                Log.i("getAllCoupons", "onFailed--" + msg);
                if (result == 0) {
                    hasMore = false;
                    List<UserCouponsEntityRes> list = new ArrayList<>(0);
                    if (null != couponsView) {
                        couponsView.showCoupons(true, list, 0);
                    }
                } else {
                    if (null != couponsView) {
                        couponsView.showCoupons(false, null, 0);
                    }
                }
            }
        },couponsView.getTag());
    }

    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void onSuccess(EmptyEntity emptyEntity, Call<EmptyEntity> call, Callback callback) {
        if (null != callbackView) {
            callbackView.showValue(emptyEntity);
        }
    }


    @Override
    public void onFailure(int code, String msg, int err) {
        if (null != callbackView) {
            callbackView.showError(code, msg);
        }
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity. The error has already been forwarded to
        // callbackView by this point.
        if(code==-22){
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(TTApplication.getInstance().getApplicationContext(), LoginOrRegistActivity.class);
            TTApplication.getInstance().getApplicationContext().startActivity(intent);
            Logger.log(tag, "gotologin ");

        }
    }
    /**
     * After this, both loaders return without sending, and replies still pending skip the view.
     */
    public void detachView() {
        this.couponsView = null;
    }
}
