/*
 * Builds and sends the two requests behind the online features: the parameter fetch for
 * OnlineConfig and the version check for UpdateAgent. Each wraps its ResultListener in a
 * BaseJsonCallback, so only replies with ret 1 count as success. Each also initialises the
 * HttpManager client and sends with the tag update, which UpdateAgent.cancelRequests uses.
 */
package com.cydavo.online;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydavo.http.HttpManager;
import com.cydavo.http.callback.BaseJsonCallback;
import com.cydavo.http.entity.InfoBaseJson;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.online.entity.UpdateVersionEntityRes;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UpdateRequests {

    /**
     * 获取平台参数
     */
    public static void fetchParameters(String url, Context context, final ResultListener<InfoBaseJson<Map<String,String>>> listener){
        Map<String, String> params = UpdateUtils.buildParams(context,"");
        String appName = "";
        if(params.containsKey("appName")){
            appName = params.get("appName");
        }
        // An empty root falls back to the built-in host; otherwise the path is appended, e.g. root
        // .../ with app name Shop gives .../app/getParameter?appName=Shop, so the root needs a
        // trailing slash.
        if(TextUtils.isEmpty(url)){
            url = "http://app.api.shop.example/".concat("app/getParameter?appName=").concat(appName);
        }else{
            url = url.concat("app/getParameter?appName=").concat(appName);
        }

        // The anonymous TypeToken subclass keeps the full generic type, so Gson can build the
        // nested map.
        final Type type = new TypeToken<InfoBaseJson<Map<String,String>>>() {
        }.getType();

        final Map<String,String> header = new HashMap<>();
        header.put("Content-Type".intern(), "application/x-www-form-urlencoded");
        BaseJsonCallback<InfoBaseJson<Map<String,String>>> callback = new BaseJsonCallback<>(listener, type);
        HttpManager.getInstance().initClient();
        // No form parameters are sent: the app name travels only in the query string.
        HttpManager.getInstance().request(1, url, header, (Map<String,String>) null, "update",callback);
    }

    public static void checkUpdate(final Context context,String lang, final ResultListener<InfoBaseJson<UpdateVersionEntityRes>> listener){


        String url = UpdateAgent.updateUrl;
        final Type type = new TypeToken<InfoBaseJson<UpdateVersionEntityRes>>() {
        }.getType();

        final Map<String,String> header = new HashMap<>();
        header.put("Charset", "UTF-8");
        header.put("Content-Type", "application/json;");


        // Unlike fetchParameters, the full parameter map, lang included, is sent as the request
        // parameters.
        Map<String, String> params = UpdateUtils.buildParams(context,lang);
        // Dumps the URL and every parameter as key:value pairs, only in update debug mode.
        if(UpdateAgent.debugEnabled&&params!=null){
            Set<String> keys=params.keySet();
            Iterator<String> it=keys.iterator();
            StringBuffer paramsToString=new StringBuffer();
            paramsToString.append("请求url:").append(UpdateAgent.updateUrl);
            paramsToString.append(",请求参数----");
            while (it.hasNext()) {
                String key = it.next();
                paramsToString.append(key).append(":").append(params.get(key)).append(",");
            }
            UpdateAgent.logDebug(paramsToString.toString());
        }
        BaseJsonCallback<InfoBaseJson<UpdateVersionEntityRes>> callback = new BaseJsonCallback<>(listener , type);
        HttpManager.getInstance().initClient();
        HttpManager.getInstance().request(1 , url, header, params, "update", callback);
    }
}
