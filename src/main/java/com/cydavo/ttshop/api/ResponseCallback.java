/*
 * Parses each reply into a BaseJson subtype and decides its outcome: success for ret 1 or error
 * code -10001, an automatic recovery and replay for the error codes that call for a new login or
 * access token, and an error for everything else. Recovery calls UserApi.login or
 * CommonApi.fetchToken, stores the new token through ApiClient so its interceptor sends it, then
 * enqueues a clone of the original call with the original callback. When re-login is impossible or
 * fails, gotoLogin logs the user out and opens the login screen.
 */
package com.cydavo.ttshop.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cydavo.http.callback.JsonCallback;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.http.log.HttpLogger;
import com.cydavo.shop.base.entity.base.BaseJson;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.request.LoginEntityReq;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.response.UserEntityRes;
import com.cydavo.ttshop.api2.CommonApi;
import com.cydavo.ttshop.api2.UserApi;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.datacontrol.entity.Other;
import com.cydavo.ttshop.util.UserMapper;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 响应接口
 */
public class ResponseCallback<T extends BaseJson> extends JsonCallback<T> {

    /**
     * Counts recovery attempts made by this instance; both retry branches share it, so together
     * they start at most two, e.g. counts 0 and 1 pass the < 2 check and 2 falls through to
     * onError.
     */
    private int retryCount;//token请求重试次数
    private String requestUrl;

    public ResponseCallback(ResultListener<T> listener, Type type, String requestUrl) {
        super(listener, type);
        this.requestUrl = requestUrl;
    }

    @Override
    public void onSuccess(String responseJson, final Call<String> call, final Callback callback) {
        if (listener != null) {
            // Unlike PlainResponseCallback, a null type is an error here, since the ret and error
            // code checks need a parsed object.
            if(type == null){
                listener.onError(-1001, -9999, "", null);
                return;
            }
            T baseJson;
            try {
                baseJson = new Gson().fromJson(responseJson, type);
            } catch (JsonSyntaxException e) {
                HttpLogger.error(e.toString());
                listener.onError(-1001, -9999, "", null);
                return;
            }
            if (baseJson != null) {
                // Branch order matters: ret 1 wins before any error code is looked at.
                if (baseJson.getRet() == 1) {
                    listener.onSuccess(baseJson);
                }else if(baseJson.getErrCode() == -10001){
                    //后台定义的正确错误
                    listener.onSuccess(baseJson);
                }else if(!ApiUrls.doLoginUrl.equals(requestUrl) && baseJson.getErrCode() == -20001 && retryCount < 2){
                    //重新登录后重试
                    retryCount++;
                    // This branch is skipped for the login URL itself so a login reply with this
                    // code cannot start another login; the counter is raised before the
                    // asynchronous call starts.
                    reLogin(call, callback, baseJson.getRet(), baseJson.getErrCode(), baseJson.getErrMsg());
                }else if(!ApiUrls.unaccessTokenUrl.equals(requestUrl) && ((baseJson.getErrCode() == -50001 || baseJson.getErrCode() == -50002) && retryCount < 2)){
                    //刷新accessToken后重试
                    retryCount++;
                    // The token endpoint is excluded the same way, so a failing token reply does
                    // not trigger another refresh.
                    refreshAccessToken(call, callback, baseJson.getRet(), baseJson.getErrCode(), baseJson.getErrMsg());
                }else {
                    // The code passed on is -9999, not the server's error code; the server's ret,
                    // message and parsed object go with it.
                    listener.onError(baseJson.getRet(), -9999, baseJson.getErrMsg(), baseJson);
                }
            } else {
                listener.onError(-100, -9999, "", null);
            }
        }
    }


    private void refreshAccessToken(final Call<String> call, final Callback callback, final int ret, final int errCode, String errMessage) {
        final DataControl globalControlHelper = DataControl.getInstance();
        // Without the loaded collection there is nowhere to store a token, so the original error
        // is reported instead.
        if (globalControlHelper.getDataCollection() == null) {
            listener.onError(ret, errCode, errMessage, null);
            return;
        }
        final ApiClient connectControl = ApiClient.getInstance();
        CommonApi.fetchToken(connectControl.buildDeviceHeaders(), new ResultListener<InfoBaseJsonForNew<String>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<String> response) {
                // The token is written to the cached Other, then saveAccessToken stores it again
                // and sets the field the interceptor reads; that field must be set before the
                // clone is enqueued so the replay carries the new header.
                Other other = globalControlHelper.getDataCollection().getOther();
                other.setAccessToken(response.getData());
                other.saveCacheValue(connectControl.getAppContext());

                //自动设置请求凭证令牌
                connectControl.saveAccessToken(response.getData());
                if(call != null && callback != null){
                    // A Call runs only once, so a clone is enqueued; the original callback
                    // receives the replayed reply.
                    call.clone().enqueue(callback);
                }else{
                    listener.onError(response.getRet(), -9999, "APP:callback is null", null);
                }

            }

            @Override
            public void onError(int type, int code, String message, InfoBaseJsonForNew<String> response) {
                // Fetch failures are passed straight on with the token call's own type, code and
                // message.
                listener.onError(type, code, message, null);
            }
        }, "");
    }

    private void reLogin(final Call<String> call, final Callback callback, final int ret, final int errCode, final String errMessage) {
        final DataControl globalControlHelper = DataControl.getInstance();
        if (globalControlHelper.getDataCollection() == null) {
            listener.onError(ret, errCode, errMessage, null);
            return;
        }

        // Only a logged-in user has a stored email and password to log in again with; otherwise
        // the error is reported and the user is sent to the login screen.
        if(globalControlHelper.isLoggedIn()){
            //登录
            final UserEntity loginUser = DataControl.getInstance().getUser();
            LoginEntityReq entity = new LoginEntityReq();
            entity.setEmail(loginUser.getEmail());
            entity.setPwd(loginUser.getPassword());
            UserApi.login(entity, new ResultListener<InfoBaseJsonForNew<UserEntityRes>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew<UserEntityRes> baseJson) {
                    if (baseJson.getData() != null) {
                        final UserEntity userEntity = UserMapper.toUserEntity(baseJson.getData());
                        // The stored password is copied onto the new entity so a later re-login
                        // can use it again.
                        userEntity.setPassword(loginUser.getPassword());
                        DataControl.getInstance().login(userEntity, false);
                        // Saved before the replay for the same reason as in refreshAccessToken:
                        // the interceptor reads the token when the cloned call runs.
                        ApiClient.getInstance().saveLoginToken(baseJson.getData().getToken());
                        if(call != null && callback != null){
                            call.clone().enqueue(callback);
                        }else{
                            listener.onError(baseJson.getRet(), -9999, "APP:callback is null", null);
                        }
                    } else {
                        // A success reply without data counts as failure and reports the original
                        // error, without logging out.
                        listener.onError(ret, errCode, errMessage, null);
                    }
                }

                @Override
                public void onError(int type, int code, String message, InfoBaseJsonForNew<UserEntityRes> baseJson) {
                    listener.onError(type, code, message, null);
                    gotoLogin(globalControlHelper);
                }
            }, "");

        }else {
            listener.onError(ret, errCode, errMessage, null);
            gotoLogin(globalControlHelper);
        }
    }

    /**
     * Logs out before opening the login screen, so that screen starts with no user; NEW_TASK is
     * required by Android when starting an activity from a non-Activity context, and any failure
     * to start it is only printed.
     */
    public static void gotoLogin(DataControl globalControlHelper) {
        globalControlHelper.logout();
        final Context context = globalControlHelper.getAppContext();
        if (context != null) {
            try {
                Intent intent = new Intent();
                intent.setAction("com.cydavo.shop.login");
                intent.setData(Uri.parse("cydavo://com.cydavo.shop.gologin"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
