/*
 * Forwards login, third-party login link loading and last-e-mail lookup from a LoginView to
 * UserApi, UserRequests and PreferenceUtils, then hands each result back to the same view. Each
 * network call is tagged with the view's getRequestTag(). Each callback re-reads the loginView
 * field instead of capturing the view, because detach() may clear it while a response is still
 * pending. Construction attaches the view and detach() releases it, so callbacks that arrive later
 * skip the view.
 */
package com.cydavo.shop.account2;

import android.text.TextUtils;
import android.util.Log;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.info.ThirdInterfaceInfo;
import com.cydavo.shop.base.entity.request.LoginEntityReq;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.response.UserEntityRes;
import com.cydavo.shop.contracts.LoginView;
import com.cydavo.shop.utils.PreferenceUtils;
import com.cydavo.ttshop.api2.UserApi;
import com.cydavo.ttshop.api2.UserRequests;

/**
 * Presenter that runs the login requests and passes their results to the LoginView.
 */
public class LoginPresenter {

    /**
     * Set by the constructor and cleared by detach(); every method and callback checks it for null
     * before use.
     */
    private LoginView loginView;

    public LoginPresenter(LoginView loginView) {
        this.loginView = loginView;

    }

    /**
     * Does nothing when either the view or the request is null, so no request is sent and the view
     * gets no callback.
     */
    public void login(LoginEntityReq reqEntity) {
        if (loginView != null && reqEntity != null) {
            UserApi.login(reqEntity, new ResultListener<InfoBaseJsonForNew<UserEntityRes>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew<UserEntityRes> data) {

                    if (loginView != null) {
                        loginView.showLoginResult(data.getData());
                    }

                }


                @Override
                public void onError(int re, int errCode, String msg, InfoBaseJsonForNew<UserEntityRes> data) {
                    if (loginView != null) {
                        loginView.showLoginError(re, msg);
                    }
                }
            }, loginView.getRequestTag());
        }
    }

    /**
     * Loads the list of third-party login entries; its failures are logged and then reported
     * through the view's showRegisterError.
     */
    public void loadThirdLinks() {
        if (loginView != null) {
            UserApi.loadThirdInterfaces(new ResultListener<ArrayBaseJson<ThirdInterfaceInfo>>() {
                @Override
                public void onSuccess(ArrayBaseJson<ThirdInterfaceInfo> data) {
                    if (loginView != null) {
                        loginView.showThirdPartyLogins(data.getData());
                    }

                }

                @Override
                public void onError(int re, int errCode, String msg, ArrayBaseJson<ThirdInterfaceInfo> data) {
                    Log.d("getThirdLinkInterface", "testGetThirdLinkInterface--onFailed:" + re + ",msg:" + msg);
                    if (loginView != null) {
                        loginView.showRegisterError(re, msg);
                    }

                }
            }, loginView.getRequestTag());
        }
    }

    /**
     * Prefills the e-mail field from the "last_user" preference; a missing or empty value (the
     * default is "") means showUserInfo is never called.
     */
    public void loadLastUserEmail() {
        if (loginView != null) {
            // The entity carries only the e-mail; no other user fields are filled.
            UserEntity userEntity = new UserEntity();
            String userEmail = PreferenceUtils.getString(loginView.getContext(), "last_user", "");
            if (!TextUtils.isEmpty(userEmail)) {
                userEntity.setEmail(userEmail);
                if (loginView != null) {
                    loginView.showUserInfo(userEntity);
                }
            }
        }
    }

    /**
     * Sends the Google ID token; the view's request tag is read at the moment the request is made.
     */
    public void loginWithGoogle(String googleIdToken) {
        UserRequests.getUserInfo(googleIdToken, new ResultListener<InfoBaseJsonForNew<UserEntityRes>>() {

            @Override
            public void onSuccess(InfoBaseJsonForNew<UserEntityRes> userInfoEntityResBaseJson) {

                // Success reaches the view only when the response and its data are both non-null;
                // otherwise the result is dropped with no error callback.
                if (loginView != null && userInfoEntityResBaseJson != null && userInfoEntityResBaseJson.getData() != null) {
                    loginView.showLoginResult(userInfoEntityResBaseJson.getData());
                }

            }


            @Override
            public void onError(int re, int errCode, String msg, InfoBaseJsonForNew<UserEntityRes> data) {
                if (loginView != null) {
                    loginView.showLoginError(re, msg);
                }

            }

        }, loginView.getRequestTag());
    }

    /**
     * Releases the view reference so that it is not leaked.
     */
    public void detach() {
        // Requests already sent still complete, but their callbacks find the field null and return
        // without touching the view.
        loginView = null;
    }
}
