/*
 * Adapts Retrofit's Callback to an HttpCallback. Each response or failure first passes its tag to
 * HttpManager.cancel, then is logged through HttpLogger and classified. HTTP 200 passes the body
 * on as success; any other HTTP code becomes failure -1 with the error body text, and exceptions
 * become 3, 4 or 5 by type. The error body is read only inside buildErrorMessage, whether or not
 * logging is enabled.
 */
package com.cydavo.http.callback;

import com.cydavo.http.HttpManager;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.cydavo.http.log.HttpLogger.bodyToString;
import static com.cydavo.http.log.HttpLogger.debug;
import static com.cydavo.http.log.HttpLogger.enabled;
import static com.cydavo.http.log.HttpLogger.error;

public class RetrofitCallback<T> implements Callback<T> {
    private HttpCallback<T> callback;
    /**
     * Tag handed to HttpManager.cancel whenever this call completes, by response or by failure.
     */
    private String tag;

    public RetrofitCallback(HttpCallback<T> callback, String tag) {
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A null response is ignored entirely: no cancel, no log and no callback.
        if (null != response) {
            HttpManager.getInstance().cancel(tag);
            // Built before the callback check, so the request is logged even when no callback is
            // set.
            String msg = buildErrorMessage(call, response);
            if (null == callback) {
                error("error:callback is null");
            } else {
                int code = response.code();
                // Only exactly 200 counts as success; e.g. a 204 or 302 goes to onFailure(-1,
                // errorText, code), which the JSON callbacks then report as type 5.
                if (code == 200) {
                    //  onSuccess
                    callback.onSuccess(response.body(), call, this);
                } else {
                    // 接口等未知error
                    callback.onFailure(-1, msg, code);
                }
                // END Log.d
                debug("/*********************************************网络请求结果end*********************************************/");
            }
        }
    }

    /**
     * Returns the error body text for non-200 replies, and an empty string for 200 or when reading
     * fails; with logging on it also dumps status, headers, request body and result.
     */
    private String buildErrorMessage(Call<T> call, Response<T> response) {
        String msg = "";
        // BEGIN Log.d
        if (enabled) {
            debug("/*********************************************网络请求结果begin*********************************************/");
            // Message
            debug(response.toString());
            // BEGIN Headers
            debug("------------------HEADERS------------------");
            debug(call.request().headers().toString());
            debug("------------------HEADERS------------------");
            // END Headers
            // BEGIN Params
            debug("------------------PARAMS------------------");
            debug(bodyToString(call.request()));
            debug("------------------PARAMS------------------");
            // END Params
            // BEGIN Result
            debug("------------------RESULT------------------");
            if (response.code() == 200) {
                debug(null != response.body() ? response.body().toString() : "");
            } else {
                // 出错
                try {
                    // A response body can be read only once, so this one string is both logged
                    // here and returned for the callback.
                    msg = (null != response.errorBody() ? response.errorBody().string() : "");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                error(msg);
            }
            debug("------------------RESULT------------------");
            // END Result
        } else if (response.code() != 200) {
            try {
                msg = (null != response.errorBody() ? response.errorBody().string() : "");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // END Log.d
        return msg;
    }

    /**
     * Maps UnknownHostException and ConnectException to 4, either timeout type to 3 and any other
     * throwable to 5, passing t.toString() as the message and 0 as the HTTP code.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        HttpManager.getInstance().cancel(tag);
        // BEGIN Log.d
        debug("/*********************************************网络请求结果begin*********************************************/");
        // Message
        debug(call.request().toString());
        // Name
        String name = t.getClass().getName();
        // BEGIN Result
        error("------------------RESULT------------------");
        error(name);
        error(t.toString());
        error("------------------RESULT------------------");
        // END Result
        if (null != callback) {
            //  onFailure
            if (t instanceof UnknownHostException) {
                // 连接失败或者访问的地址不存在
                callback.onFailure(4, t.toString(),0);
            } else if (t instanceof TimeoutException || t instanceof SocketTimeoutException) {
                // 请求超时
                callback.onFailure(3, t.toString(),0);
            } else if (t instanceof ConnectException) {
                // ConnectException
                callback.onFailure(4, t.toString(),0);
            } else {
                // 其他未知异常
                callback.onFailure(5, t.toString(),0);
            }

            // BEGIN Log.d
            debug("/*********************************************网络请求结果end*********************************************/");
            // END Log.d
        }
    }
}
