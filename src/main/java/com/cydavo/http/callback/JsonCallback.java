/*
 * Parses a raw string response with Gson into any target type and hands it to a ResultListener
 * without checking a server status field. Transport failures are folded into the same error types
 * as BaseJsonCallback, always with errorNo -9999.
 */
package com.cydavo.http.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cydavo.http.listener.ResultListener;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;

public class JsonCallback<T> implements HttpCallback<String> {
    /**
     * Protected, so subclasses in other packages can read and replace the listener and target
     * type.
     */
    protected ResultListener<T> listener;
    protected Type type;

    public JsonCallback(ResultListener<T> listener, Type type) {
        this.listener = listener;
        this.type = type;
    }


    /**
     * A missing type gives -1001; malformed JSON is logged and then, like a null parse result,
     * reported as -100 rather than -1001.
     */
    @Override
    public void onSuccess(String response, Call<String> call, Callback callback) {
        if (null != listener) {
            if (type == null) {
                listener.onError(-1001, -9999, "", null);
                return;
            }
            T obj;
            try {
                obj = new Gson().fromJson(response, type);
            } catch (JsonSyntaxException e) {
                Log.e("ConnectControl", "json syntax error", e);
                obj = null;
            }
            if (null != obj) {
                listener.onSuccess(obj);
            } else {
                listener.onError(-100, -9999, "", null);

            }
        }
    }

    @Override
    public void onFailure(int errorStatus, String msg, int statuscode) {
        if (null != listener) {
            // Same mapping as BaseJsonCallback: 3, 4 and 5 are kept, -1 becomes 5 and anything
            // else becomes 2.
            switch (errorStatus) {
                // 服务器连接失败
                case 3:
                    errorStatus = 3;
                    break;
                // 访问的地址不存在
                case 4:
                    errorStatus = 4;
                    break;
                case 5:
                    errorStatus = 5;
                    break;
                // 接口请求失败
                case -1:
                    errorStatus = 5;
                    break;
                default:
                    errorStatus = 2;
                    break;
            }
            listener.onError(errorStatus, -9999, null != msg ? msg : "", null);
        }
    }
}
