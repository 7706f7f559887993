/*
 * Keeps a single instance that pulls string key/value settings from the server and stores them in
 * the CYDAVO_CONFIG shared preferences, from which getConfig reads them back. syncRemoteConfig has
 * to finish before getConfig sees server values; until then callers get their default. UpdateAgent
 * writes its ignored-version flags into the same preferences file.
 */
package com.cydavo.online;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydavo.http.entity.InfoBaseJson;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.ttshop.api.ApiUrls;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * TT online 的平台配置
 */
public class OnlineConfig {
    /**
     * Second argument to ApiUrls.rootUrlOr; UpdateRequests appends the parameter path to whatever
     * root results.
     */
    private String baseUrl="http://app.api.shop.example/";

    /**
     * The holder class defers creating the instance until getInstance first runs, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        public final static OnlineConfig instance = new OnlineConfig();
    }

    public static OnlineConfig getInstance() {
        return OnlineConfig.SingletonHolder.instance;
    }

    /**
     * 从平台拉取同步配置,提供给使用者使用
     */
    public void syncRemoteConfig(final Context context) {
        if (context != null) {
            UpdateRequests.fetchParameters(ApiUrls.rootUrlOr(context, baseUrl), context, new ResultListener<InfoBaseJson<Map<String, String>>>() {
                @Override
                public void onSuccess(InfoBaseJson<Map<String, String>> content) {
                    saveConfig(context, content);
                }

                // Failures are dropped, so previously saved values stay in place.
                @Override
                public void onError(int errorType, int errorNo, String errorMsg, InfoBaseJson<Map<String, String>> data) {

                }
            });
        }
    }

    /**
     * 接口返回之后
     */
    private void saveConfig(final Context context, InfoBaseJson<Map<String, String>> res) {
        Map<String, String> data = res.getData();
        if (data != null && data.size() != 0) {
            Set<String> set = data.keySet();
            Iterator<String> it = set.iterator();
            while (it.hasNext()) {
                String key = it.next();
                // Each key is written with its own apply; keys absent from the response keep their
                // old values and nothing is removed.
                SharedPreferences sPreferences = context.getSharedPreferences("CYDAVO_CONFIG", Context.MODE_PRIVATE);
                sPreferences.edit().putString(key, data.get(key)).apply();
            }

        }

    }

    /**
     * 获取本地配置 , 平台中没有配置的需要客户端设置默认值
     */
    public String getConfig(final Context context,String key){
       return  getConfig(context, key, "");
    }

    public String getConfig(final Context context,String key,String defaultVal){
        // With a null context the result is an empty string, even when a different default was
        // passed.
        if(context==null)return "";
        SharedPreferences sPreferences = context.getSharedPreferences("CYDAVO_CONFIG", Context.MODE_PRIVATE);
        return sPreferences.getString(key, defaultVal);
    }

}
