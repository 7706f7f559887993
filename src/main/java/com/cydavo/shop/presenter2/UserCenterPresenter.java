/*
 * Drives the user-center page. It checks whether the cached login user is activated, refreshes
 * that user from the server, and sends an activation email while the account is inactive. It also
 * loads order counts for the page. User details go through the private fetchUserDetails, which
 * sends the request only while a login user and a view both exist. The success handlers write the
 * returned fields back into the shared DataControl user and the Other record before telling the
 * view. Statuses passed to the view are 1 for activated, 2 for email sent and -1 for failure or
 * missing data. The exception is the error path of checkActivation, which forwards the raw error
 * code.
 */
package com.cydavo.shop.presenter2;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.requestnew.OrderQuantityReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.OrderQuantityEntityRes;
import com.cydavo.shop.base.entity.responsenew.UserDetailsEntityRes;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.shop.contracts.OrderStatusView;
import com.cydavo.ttshop.api2.OrderApi;
import com.cydavo.ttshop.api2.UserRequests;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.datacontrol.entity.Other;

/**
 * 用户中心页面业务逻辑类
 */

public class UserCenterPresenter extends ViewPresenter<OrderStatusView> {

    private static final String TAG = UserInfoPresenter.class.getSimpleName();

    public UserCenterPresenter(OrderStatusView view, BaseActivity activity) {
        super(view, activity);
    }

    /**
     * 检测是否激活，如果未激活可以重发邮件
     */
    public void checkActivation(){
        // This user object is captured by the callback below and updated there from the server
        // data.
        final UserEntity loginUser = DataControl.getInstance().getUser();
        if(loginUser != null && view != null){
            // An already activated user is reported at once with status 1, and no request is made.
            if(loginUser.isBactivated()){
                if(view != null){
                    view.showStatusWarning(1, "");
                }
            } else {
                fetchUserDetails(new ResultListener<InfoBaseJsonForNew<UserDetailsEntityRes>>() {
                    @Override
                    public void onSuccess(InfoBaseJsonForNew<UserDetailsEntityRes> result) {
                        UserDetailsEntityRes infoRes = result.getData();
                        if(infoRes != null){
                            // 更新头像地址
                            UserEntity user = DataControl.getInstance().getUser();
                            Other other = DataControl.getInstance().getDataCollection().getOther();
                            // The avatar address is written and saved through a second lookup of
                            // the cached user, before the full detail copy is applied to
                            // loginUser.
                            user.setAvatarUrl(infoRes.getImageUrl());
                            user.saveCacheValue(TTApplication.getInstance());
                            other.setHeadUrl(true);
                            other.saveCacheValue(TTApplication.getInstance());
                            infoRes.isActivated();
                            // 更新
                            loginUser.copyFromUserDetailsEntityRes(infoRes);
                            loginUser.saveCacheValue(TTApplication.getInstance());
                            if(view != null){
                                // Example: if the copied details leave isBactivated true, the view
                                // gets 1; otherwise it gets -1. The server's message is sent with
                                // either value.
                                int status = -1;
                                if(loginUser.isBactivated()){
                                    status = 1;
                                }
                                view.showStatusWarning(status, result.getErrMsg());
                            }
                        }
                        else if(view != null) {
                            // A success with no data is reported as -1, the same status as an
                            // inactive user.
                            view.showStatusWarning(-1, result.getErrMsg());
                        }
                    }

                    @Override
                    public void onError(int code, int errCode, String msg, InfoBaseJsonForNew<UserDetailsEntityRes> result) {
                        if(view != null){
                            // Here the raw code is passed as the status, so the view can receive
                            // values other than 1, 2 or -1.
                            view.showStatusWarning(code, msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * 加载用户信息，检查用户信息是否完整
     */
    public void refreshUser(){
        final UserEntity loginUser = DataControl.getInstance().getUser();
        if(loginUser != null && view != null){
            fetchUserDetails(new ResultListener<InfoBaseJsonForNew<UserDetailsEntityRes>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew<UserDetailsEntityRes> result) {
                    UserDetailsEntityRes infoRes = result.getData();
                    if(infoRes != null){
                        Other other = DataControl.getInstance().getDataCollection().getOther();
                        other.setHeadUrl(true);
                        other.saveCacheValue(TTApplication.getInstance());
                        // Name and activation are set explicitly before
                        // copyFromUserDetailsEntityRes, and the record is saved only after the
                        // copy, so one save holds the combined result.
                        loginUser.setName(infoRes.getAccount());
                        loginUser.setBactivated(infoRes.isActivated());
                        loginUser.copyFromUserDetailsEntityRes(infoRes);
                        loginUser.saveCacheValue(TTApplication.getInstance());
                        // An inactive account calls sendActivationEmail instead of reporting to
                        // the view, so the view's next status comes from that email request.
                        if(infoRes.isActivated()){
                            if(view != null){
                                view.showStatusError(1, result.getErrMsg());
                            }
                        }
                        else {
                            sendActivationEmail();
                        }
                    }
                    else if(view != null) {
                        view.showStatusError(-1, result.getErrMsg());
                    }
                }

                @Override
                public void onError(int code, int errCode, String msg, InfoBaseJsonForNew<UserDetailsEntityRes> result) {
                    if(view != null){
                        view.showStatusError(-1, msg);
                    }
                }
            });
        }
    }

    /**
     * 调用接口发送激活邮件
     */
    public void sendActivationEmail(){
        UserEntity loginUser = DataControl.getInstance().getUser();
        // Can also be called on its own. It does nothing unless both a view and a cached login
        // user exist.
        if(view != null && loginUser != null){
            UserRequests.sendActivationEmail(new ResultListener<EmptyEntity>() {
                @Override
                public void onSuccess(EmptyEntity result) {
                    if(view != null){
                        // Status 2 tells the view that the activation email request succeeded.
                        view.showStatusError(2, result.getErrMsg());
                    }
                }

                @Override
                public void onError(int code, int errCode, String msg, EmptyEntity result) {
                    if(view != null){
                        view.showStatusError(-1, msg);
                    }
                }
            }, view.getTag());
        }
    }

    /**
     * 读取用户订单状态
     * @param email
     */
    public void loadOrderStatus(String email){
        if(view != null){
            OrderQuantityReqEntity entity = new OrderQuantityReqEntity();
            // The email is the only field set on the order quantity request.
            entity.setEmail(email);
            OrderApi.fetchOrderStatus(entity, new ResultListener<InfoBaseJsonForNew<OrderQuantityEntityRes>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew<OrderQuantityEntityRes> result) {
                    // A null result on success is dropped without telling the view.
                    if(view != null && result != null){
                        view.showOrderStatus(true, result.getData(), result.getErrMsg());
                    }
                }

                @Override
                public void onError(int code, int errCode, String msg, InfoBaseJsonForNew<OrderQuantityEntityRes> result) {
                    if(view != null){
                        view.showOrderStatus(false, null, msg);
                    }
                }
            }, view.getTag());
        }
    }

    /**
     * 加载用户信息
     */
    private void fetchUserDetails(ResultListener<InfoBaseJsonForNew<UserDetailsEntityRes>> callback){
        UserEntity loginUser = DataControl.getInstance().getUser();
        // If either check fails, the callback is never called, so the caller gets no result at
        // all.
        if(loginUser != null && view != null){
            UserRequests.getUserDetails(callback, view.getTag());
        }
    }
}
