/*
 * Sends HTTP requests through one shared Retrofit client, where a numeric type picks the
 * ApiService method. Params become a query map, a Gson JSON body or multipart parts. Each Call is
 * recorded by tag, then enqueued, or in synchronous mode executed on the calling thread, with
 * results going to a RetrofitCallback that wraps the caller's callback. initClient or
 * setInterceptor must run first, because they create the api used by every request.
 */
package com.cydavo.http;

import com.google.gson.Gson;
import com.cydavo.http.base.HttpBase;
import com.cydavo.http.callback.HttpCallback;
import com.cydavo.http.callback.RetrofitCallback;
import com.cydavo.http.entity.FormFileEntity;
import com.cydavo.http.entity.MultipartFormEntity;
import com.cydavo.http.log.HttpLogger;
import com.cydavo.http.util.ParamConverter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpManager {

    /**
     * Request type codes for doRequest; any other value matches no case, so no call is made and
     * the callback is never invoked.
     */
    private static final int GET = 0;
    private static final int POST_JSON = 1;
    private static final int PUT_JSON = 2;
    private static final int DELETE_JSON = 3;
    private static final int UPLOAD = 8;


    private OkHttpClient okHttpClient;
    private Retrofit retrofit;

    /**
     * Null until initClient or setInterceptor runs; doRequest dereferences it for every type.
     */
    public ApiService api;
    /**
     * When true, doRequest blocks on execute() and runs the callback on the calling thread instead
     * of enqueueing.
     */
    private boolean synchronous = false;

    /**
     * Holds one call per tag: tracking a second request under the same tag replaces the first
     * entry, so only the latest can be cancelled by that tag.
     */
    private Map<String, Call> callMap = new HashMap<>();


    protected HttpManager() {
    }

    /**
     * 获取单例
     */
    public static HttpManager getInstance() {
        // The holder class is loaded on first access, so the instance is created lazily and once,
        // without locking.
        return SingletonHolder.instance;
    }

    public void get(String url, Map<String, String> header, Object params, String tag, HttpCallback callback) {
        request(GET, url, header, params, tag, callback);
    }

    public void request(int type, String url, Map<String, String> header, Object params, String tag, HttpCallback callback) {
        send(type, url, header, params, tag, null, callback);
    }
    /**
     * 请求入口
     * @param url 接口地址
     * @param header  请求头
     * @param params 请求参数
     */
    public void send(int type, String url,  Map<String, String> header, Object params, String tag, HttpBase config, HttpCallback callback) {
        // A null or empty URL returns silently, without calling the callback.
        if (url == null || "".equals(url)) {
            return;
        }
        doRequest(type, url, header, params, tag, config, callback);

    }

    public void upload(String url, Map<String, String> header, MultipartFormEntity params, String tag, HttpCallback<String> callback) {
       request(UPLOAD, url, header, params, tag, callback);
    }

    private void doRequest(int type, String url, Map<String, String> header,  Object params, String tag, HttpBase config, HttpCallback<String> callback) {

        RetrofitCallback<String> reCallback = new RetrofitCallback<String>(callback, tag);

        Call<String> call = null;
        switch (type) {
            case GET:
                Map<String, String> ps = ParamConverter.toMap(params, false);
                call = api.get(url, ps, header);
                break;
            case POST_JSON: {
                // Gson serialises the whole params object; null params become the body "null".
                String json = new Gson().toJson(params);
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
                call = api.postJson(url, body, header);
                break;

            }
            case PUT_JSON: {
                String json =  new Gson().toJson(params);
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
               call = api.putJson(url, body, header);
                break;
            }
            case DELETE_JSON: {
                String json = new Gson().toJson(params);
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
                call = api.deleteJson(url, body, header);
                break;
            }
            case UPLOAD: {
                List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>();
                // params must be a MultipartFormEntity here, or the cast throws
                // ClassCastException.
                fillMultipartParts((MultipartFormEntity) params, parts);

                    call = api.postMultipart(url, parts, header);
                break;
            }
        }
        if(call != null) {
            // Tracked before sending so that cancel(tag) can reach the call while it is in flight.
            trackCall(tag, call);
            if (!synchronous) {
                call.enqueue(reCallback);
            } else {
                try {
                    // A response, including a non-2xx one, goes to onResponse, while an
                    // IOException goes to onFailure.
                    Response<String> response = call.execute();
                    reCallback.onResponse(call, response);
                } catch (IOException e) {
                    reCallback.onFailure(call, e);
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Text fields are added first, then files; for example, params {uid=7} and one file entry
     * named avatar at /sdcard/a.jpg give two parts, uid=7 and avatar with filename a.jpg.
     */
    private void fillMultipartParts(MultipartFormEntity mfentity, List<MultipartBody.Part> parts) {
        Map<String, String> params = mfentity.getParams();
        List<FormFileEntity> fileList = mfentity.getFileList();

        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                MultipartBody.Part part = MultipartBody.Part.createFormData(key, params.get(key));
                parts.add(part);
            }
        }
        if (fileList != null && fileList.size() > 0) {
            for (FormFileEntity fileEntity : fileList) {
                File file = new File(fileEntity.getFilePath());
                // Paths that do not exist are skipped without any error, so the upload still goes
                // out with the remaining parts.
                if (file.exists()) {
                    RequestBody requestBody = RequestBody.create(MediaType.parse(fileEntity.getMime()), file);
                    // The form field name comes from the entity's getName, while the filename sent
                    // is the file's own name.
                    MultipartBody.Part part = MultipartBody.Part.createFormData(fileEntity.getName(), file.getName(), requestBody);
                    parts.add(part);
                }
            }
        }
    }

    /**
     *  save the call
     */
    public synchronized void trackCall(String tag, Call call) {
        if(callMap == null) callMap = new HashMap<String, Call>();
        // A null tag is not recorded, so such a request can't be cancelled later.
        if(tag != null)
            callMap.put(tag, call);
    }
    /**
     * cancel request
     */
    public synchronized void cancel(String tag) {
        // Keys are unique, so at most one entry matches. It is removed after the key loop, because
        // removing while iterating keySet would throw ConcurrentModificationException; for
        // example, cancel("login") cancels and drops the call tracked as login.
        if(callMap != null &&  tag != null) {
            List<String> needList = new ArrayList<>();
            for (String key : callMap.keySet()) {
                if(tag.equals(key)){
                    Call call = callMap.get(key);
                    call.cancel();
                    needList.add(tag);
                }
            }
            for (String key : needList) {
                callMap.remove(key);
            }
        }
    }


    /**
     * 创建okhttpclient
     */
    public synchronized void initClient() {
        // Only the first call builds anything, so a later initClient keeps whatever setInterceptor
        // installed.
        if (retrofit == null)  {
            okHttpClient = defaultClientBuilder().build();
            // Retrofit needs a base URL even though every ApiService method takes its URL through
            // @Url.
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://www.store.example")
                    .client(okHttpClient)
                    .addConverterFactory(ScalarsConverterFactory.create()).build();

            api = retrofit.create(ApiService.class);
        }
    }

    /**
     * 设置拦截器
     */
    public synchronized void setInterceptor(Interceptor interceptor) {
        if (interceptor == null) {
            initClient();
        } else {
            // Unlike initClient, this always rebuilds the client, Retrofit and api; calls already
            // tracked stay bound to the previous client.
            okHttpClient = newClientBuilder(interceptor).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://www.store.example")
                    .client(okHttpClient)
                    .addConverterFactory(ScalarsConverterFactory.create()).build();

            api = retrofit.create(ApiService.class);
        }
    }


    //增加拦截器
    public synchronized OkHttpClient.Builder newClientBuilder(Interceptor interceptor) {
        // The interceptor is added on top of the default timeouts and retry setting.
        return defaultClientBuilder()
                .addInterceptor(interceptor);
    }

    //默认builder
    private OkHttpClient.Builder defaultClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30,TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
    }

    private static class SingletonHolder {
        private static final HttpManager instance = new HttpManager();
    }

    public void setDebug(boolean debug) {
        // Sets a static flag on HttpLogger, so it changes logging globally, not just for this
        // instance.
        HttpLogger.enabled = debug;
    }
}
