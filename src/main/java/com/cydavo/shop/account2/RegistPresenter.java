/*
 * Sends a register request built by a RegisterView and routes the answer back to that view. The
 * presenter itself is the ResultListener passed to UserApi.register, so onSuccess and onError here
 * receive the response. A successful registration is shown through the view's login result path,
 * and detach() clears the view so late responses are ignored.
 */
package com.cydavo.shop.account2;

import android.util.Log;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.response.UserEntityRes;
import com.cydavo.shop.contracts.RegisterView;
import com.cydavo.ttshop.api2.UserApi;

/**
 * Presenter that runs the register request and passes its result to the RegisterView.
 */
public class RegistPresenter implements ResultListener<InfoBaseJsonForNew<UserEntityRes>> {

    private RegisterView registView;

    public RegistPresenter(RegisterView registView) {
        this.registView = registView;
    }

    /**
     * getRegisterRequest() is called twice, once for the log line and once for the request
     * actually sent.
     */
    public void register() {
        if (registView != null) {
            Log.i("regist", registView.getRegisterRequest() + "mRegistView.getReqEntity()");
            UserApi.register(registView.getRegisterRequest(), this, registView.getRequestTag());
        }
    }

    @Override
    public void onSuccess(InfoBaseJsonForNew<UserEntityRes> data) {
        // Like the error path, this relies on the field being re-read, so a response after
        // detach() is dropped.
        if (registView != null) {
            registView.showLoginResult(data.getData());
        }
    }

    @Override
    public void onError(int re, int errCode, String msg, InfoBaseJsonForNew<UserEntityRes> data) {
        if (registView != null) {
            registView.showLoginError(re, msg);
        }
    }

    /**
     * Releases the view reference so that it is not leaked.
     */
    public void detach() {
        registView = null;
    }
}
