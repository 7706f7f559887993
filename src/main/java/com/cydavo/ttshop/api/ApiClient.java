/*
 * Singleton HTTP client built on HttpManager that keeps the current access and login tokens,
 * stamps them onto each outgoing request through an OkHttp interceptor, and builds the header maps
 * callers send with requests. init must run first: it installs the interceptor and records the
 * context, site, client and version values that buildHeaders and buildDeviceHeaders read. Requests
 * go through request, get, post or upload, each wrapping the caller's listener in a
 * ResponseCallback that parses the JSON reply. saveAccessToken and saveLoginToken update both the
 * in-memory field the interceptor reads and the persisted copy in DataControl's collection.
 */
package com.cydavo.ttshop.api;

import android.content.Context;

import com.cydavo.http.HttpManager;
import com.cydavo.http.base.HttpBase;
import com.cydavo.http.entity.MultipartFormEntity;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.http.log.HttpLogger;
import com.cydavo.shop.base.entity.base.BaseJson;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.ttshop.datacontrol.DataCollection;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.datacontrol.entity.Other;
import com.cydavo.ttshop.util.DeviceInfoUtils;
import com.cydavo.ttutil.AppUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 接口请求
 */
public class ApiClient extends HttpManager {
    /**
     * Read by the interceptor on every request, so a value saved here is attached to all later
     * requests without reinstalling the interceptor; an empty string means no header is added.
     */
    private String accessToken;
    /**
     * Same role as accessToken for the loginToken header; set by saveLoginToken, for example after
     * ResponseCallback logs in again.
     */
    private String loginToken;
    /**
     * client and site are sent as the client and website headers by buildHeaders; both stay 0
     * until init runs.
     */
    private int client;
    private int site;
    /**
     * Filled by init from AppUtil; until then buildHeaders sends 0 and an empty string.
     */
    private int currentVersionCode;
    private String versionName;
    /**
     * Set only by init; while it is null the save methods update the token fields but persist
     * nothing.
     */
    private Context appContext;

    /**
     * 储存网络访问凭证令牌
     * @param accessToken 网络访问凭证令牌
     */

    public void saveAccessToken(String accessToken) {
        this.accessToken = accessToken;
        DataControl dataControl = DataControl.getInstance();
        DataCollection dataCollection = dataControl.getDataCollection();
        // Persisting needs both the loaded data collection and the context from init; otherwise
        // only the field above changes.
        if(dataCollection != null && appContext != null){
            Other other = dataCollection.getOther();
            other.setAccessToken(accessToken);
            other.saveCacheValue(appContext);
        }
    }

    /**
     * 保存LoginToken
     */
    public void saveLoginToken(String loginToken) {
        this.loginToken = loginToken;
        DataControl dataControl = DataControl.getInstance();
        DataCollection dataCollection = dataControl.getDataCollection();
        // Mirrors saveAccessToken: the token goes onto the cached UserEntity and is written back
        // through appContext.
        if(dataCollection != null && appContext != null){
            UserEntity userEntity = dataCollection.getUser();
            userEntity.setLoginToken(loginToken);
            userEntity.saveCacheValue(appContext);
        }
    }

    /**
     * Empty strings rather than null keep the interceptor's emptiness checks false and give
     * buildHeaders a non-null versionName before init.
     */
    private ApiClient() {
        versionName = "";
        accessToken = "";
        loginToken = "";
    }

    /**
     * Holder idiom: the JVM creates the instance once, on the first call to getInstance, under
     * class-initialization locking.
     */
    private static class InstanceHolder {
        private static final ApiClient instance = new ApiClient();
    }

    /**
     * 获取接口请求实例
     */
    public static ApiClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 网络请求
     * @param url 请求地址
     * @param head 消息头
     * @param param 请求参数
     * @param listener 请求回调
     * @param <T> 根据Type进行类型转换
     */
    public <T extends BaseJson> void request(int method, String url, Map<String, String> head, Object param, String tag, HttpBase requestBase, Type type, ResultListener<T> listener) {
        // The callback keeps the URL so it can tell the login and token endpoints apart when
        // deciding whether to retry.
        ResponseCallback<T> responseCallback = new ResponseCallback<T>(listener, type, url);
        send(method, url, head, param, tag, requestBase, responseCallback);
    }

    /**
     * Get请求
     * @param head 消息头
     * @param param 参数
     * @param tag 标签
     * @param listener 回调
     */
    public void get(String url, Map<String, String> head, Object param, String tag, Type type, ResultListener listener) {
        // Passes 0 as the method to send, while post passes 1; no headers are added here, so
        // callers supply them, e.g. from buildHeaders.
        request(0, url, head, param, tag, null, type, listener);
    }

    /**
     * Post请求
     * @param url 请求地址
     * @param head 消息头
     * @param param 请求参数
     * @param tag 标签
     * @param listener 请求回调
     */
    public void post(String url, Map<String, String> head, Object param, String tag, Type type, ResultListener listener) {
        request(1, url, head, param, tag, null, type, listener);
    }

    /**
     * 请求上传
     *
     * @param type     转换模型
     */
    public <T extends BaseJson> void upload(String url, Map<String, String> head, MultipartFormEntity body, String tag, Type type, ResultListener<T> listener) {
        // Same wrapping as request, but the multipart body goes to HttpManager's upload overload
        // instead of send.
        ResponseCallback<T> responseCallback = new ResponseCallback<>(listener, type, url);
        upload(url, head, body, tag, responseCallback);
    }

    public synchronized void init(final Context context, final int site, final int client) {
        super.setInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder requestBuilder = request.newBuilder();
                // Tokens are read when each request runs, not when the interceptor is built;
                // removeHeader followed by header leaves exactly one value even if the caller
                // already set one.
                if (loginToken != null && !"".equals(loginToken)) {
                    requestBuilder.removeHeader("loginToken").header("loginToken", loginToken);
                }
                if (accessToken != null && !"".equals(accessToken)) {
                    requestBuilder.removeHeader("accessToken").header("accessToken", accessToken);
                }
                return chain.proceed(requestBuilder.build());
            }
        });
        this.appContext = context;
        this.site = site;
        this.client = client;
        // Version values are read once here and sent by buildHeaders as currentVersion and
        // versionName.
        this.currentVersionCode = AppUtil.getVersionCode(context);
        this.versionName = AppUtil.getVersionName(context);
    }

    @Override
    public synchronized void initClient() {
        super.setInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder requestBuilder = request.newBuilder();
                if (loginToken != null && !"".equals(loginToken)) {
                    requestBuilder.removeHeader("loginToken").header("loginToken", loginToken);
                }
                if (accessToken != null && !"".equals(accessToken)) {
                    requestBuilder.removeHeader("accessToken").header("accessToken", accessToken);
                }
                return chain.proceed(requestBuilder.build());
            }
        });
    }

    /**
     * Builds a fresh map on each call from DataControl's cached language, currency and tokens plus
     * the values from init, so callers may add entries to it.
     */
    public Map<String, String> buildHeaders() {
        Map<String, String> head = new HashMap<>();
        DataCollection dataCollection = DataControl.getInstance().getDataCollection();
        // When the collection is not loaded, only an error is logged and the four client fields
        // below are still sent.
        if (dataCollection != null) {
            String iid = String.valueOf(dataCollection.getLanguage().getIid());
            String ccode = dataCollection.getCurrency().getCcode();
            String accessToken = dataCollection.getOther().getAccessToken();
            String loginToken = dataCollection.getUser().getLoginToken();
            head.put("lang", iid);
            head.put("currency", ccode);
            // The access token is put even when empty, while the login token below is added only
            // when non-empty.
            head.put("accessToken", accessToken);
            if (loginToken != null && loginToken.length() > 0) {
                head.put("loginToken", loginToken);
            }
        } else {
            HttpLogger.error("DataCollection is null!");
        }
        head.put("client", String.valueOf(client));
        head.put("website", String.valueOf(site));
        head.put("currentVersion", String.valueOf(currentVersionCode));
        head.put("versionName", versionName);
        return head;
    }

    public Map<String, String> buildDeviceHeaders() {
        // Starts from buildHeaders, so the device fields are added on top of the same language,
        // currency and token headers.
        Map<String, String> headers = buildHeaders();
        headers.put("sysversion", DeviceInfoUtils.getSysVersion());
        headers.put("imei", DeviceInfoUtils.getImei(appContext));
        headers.put("phoneModel", DeviceInfoUtils.getPhoneModel());
        headers.put("remotelpAddress", DeviceInfoUtils.getRemoteIpAddress());
        headers.put("platform", "android");
        return headers;
    }

    /**
     * Returns the context given to init, or null before it; ResponseCallback uses it to persist a
     * refreshed token.
     */
    public Context getAppContext(){
        return appContext;
    }
}
