/*
 * Wraps the account endpoints as static calls on the shared ApiClient instance. Each method takes
 * a URL constant from ApiUrls and builds a Gson TypeToken for the expected response envelope. It
 * hands both to post or get, together with the headers from buildHeaders and the caller's tag and
 * listener. Login, register and third-party login all expect InfoBaseJsonForNew wrapping
 * UserEntityRes. The list of third-party ways expects ArrayBaseJson of ThirdInterfaceInfo. The
 * methods return nothing, so a result reaches the caller only through its ResultListener.
 */
package com.cydavo.ttshop.api2;

import com.google.gson.reflect.TypeToken;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.info.ThirdInterfaceInfo;
import com.cydavo.shop.base.entity.request.LoginEntityReq;
import com.cydavo.shop.base.entity.request.RegisterEntityReq;
import com.cydavo.shop.base.entity.requestnew.ThreeLogiinReqEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.response.UserEntityRes;
import com.cydavo.ttshop.api.ApiClient;
import com.cydavo.ttshop.api.ApiUrls;

/**
 * 账号接口: 登录, 注册和第三方登录。请求实体作为请求体提交。
 */
public class UserApi {

    /**
     * 地址必须是 doLoginUrl 本身, ResponseCallback 据此判断登录失效时不再为它重新登录。
     */
    public static void login(LoginEntityReq request, ResultListener<InfoBaseJsonForNew<UserEntityRes>> listener, String tag) {
        String requestUrl = ApiUrls.doLoginUrl;
        // The anonymous subclass (the empty braces) lets Gson see the full generic type at
        // runtime. A plain class literal would lose the UserEntityRes argument to erasure.
        TypeToken<InfoBaseJsonForNew<UserEntityRes>> typeToken = new TypeToken<InfoBaseJsonForNew<UserEntityRes>>() {
        };
        ApiClient.getInstance().post(requestUrl, ApiClient.getInstance().buildHeaders(), request, tag, typeToken.getType(), listener);
    }

    public static void register(RegisterEntityReq request, ResultListener<InfoBaseJsonForNew<UserEntityRes>> listener, String tag) {
        // Register expects the same envelope as login, so one listener type can handle the user
        // from either call.
        String requestUrl = ApiUrls.doRegisterUrl;
        TypeToken<InfoBaseJsonForNew<UserEntityRes>> typeToken = new TypeToken<InfoBaseJsonForNew<UserEntityRes>>() {
        };
        ApiClient.getInstance().post(requestUrl, ApiClient.getInstance().buildHeaders(), request, tag, typeToken.getType(), listener);
    }

    /**
     * 可用的第三方登录方式, 没有请求参数
     */
    public static void loadThirdInterfaces(ResultListener<ArrayBaseJson<ThirdInterfaceInfo>> listener, String tag) {
        String requestUrl = ApiUrls.memberOtherTypeUrl;
        TypeToken<ArrayBaseJson<ThirdInterfaceInfo>> typeToken = new TypeToken<ArrayBaseJson<ThirdInterfaceInfo>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    public static void loginWithThirdParty(ThreeLogiinReqEntity request, ResultListener<InfoBaseJsonForNew<UserEntityRes>> listener, String tag) {
        String requestUrl = ApiUrls.memberOtherSignInUrl;
        TypeToken<InfoBaseJsonForNew<UserEntityRes>> typeToken = new TypeToken<InfoBaseJsonForNew<UserEntityRes>>() {
        };
        // Third-party sign-in also answers with the login envelope, so the same code that handles
        // login can read its result.
        ApiClient.getInstance().post(requestUrl, ApiClient.getInstance().buildHeaders(), request, tag, typeToken.getType(), listener);
    }
}
