/*
 * Turns a raw JSON reply into the listener's result: it logs the URL and body, hands the string
 * itself over when no type was given, and otherwise parses with Gson, reporting -1001 for
 * malformed JSON and -100 when parsing yields null.
 */
package com.cydavo.ttshop.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cydavo.http.callback.JsonCallback;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.ttutil.log.Logger;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 响应接口
 */
public class PlainResponseCallback<T> extends JsonCallback {

    private String requestUrl;

    public PlainResponseCallback(ResultListener<T> listener, Type type, String requestUrl) {
        super(listener, type);
        this.requestUrl = requestUrl;
    }

    @Override
    public void onSuccess(String responseJson, Call call, Callback callback) {
        Logger.debug(requestUrl);
        Logger.debug(responseJson);
        if (listener != null) {
            // A null type means the caller receives the raw string, with no parsing or result
            // check.
            if(type == null){
                listener.onSuccess(responseJson);
                return;
            }

            T baseJson;
            try {
                baseJson = new Gson().fromJson(responseJson, type);
            } catch (JsonSyntaxException e) {
                Log.e("ConnectControl", "json syntax error", e);
                listener.onError(-1001, -9999, "", null);
                return;
            }
            if (baseJson != null) {
                listener.onSuccess(baseJson);
            } else {
                listener.onError(-100, -9999, "", null);
            }
        }
    }

}
