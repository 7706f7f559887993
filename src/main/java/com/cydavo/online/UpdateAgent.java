/*
 * Static entry points for the in-app update check. checkUpdate and forceUpdate both send the
 * request through UpdateRequests and, on a parsed reply, first call showUpdateIfNeeded, which
 * shows a dialog at once when the installed version is at or below the forced threshold. Otherwise
 * checkUpdate honours versions the user ignored through ignoreVersion, while forceUpdate always
 * shows the dialog. UpdateListener hears 1000 for a failed request, 1001 for an offered dialog or
 * 1003 for a forced one.
 */
package com.cydavo.online;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.cydavo.http.HttpManager;
import com.cydavo.http.entity.InfoBaseJson;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.online.entity.UpdateVersionEntityRes;
import com.cydavo.ttshop.api.ApiUrls;
import com.cydavo.shop.app.TTApplication;

public class UpdateAgent {

    /***
     * 检查更新 debug
     */
    public static boolean debugEnabled = false;

    /**
     * Computed once during class initialisation, so it reflects the root that ApiUrls gives at
     * that moment; being public and non-final, it can be reassigned before a check.
     */
    public static String updateUrl = ApiUrls.rootUrlOr(TTApplication.getInstance(), "http://app.api.shop.example/").concat("app/appNewVersion");

    /**
     * Stores a true flag under IGNORE_UPDATE_ plus the code, e.g. code 42 gives key
     * IGNORE_UPDATE_42, in the same preferences OnlineConfig uses.
     */
    public static void ignoreVersion(Context context,int code){
        if(context==null){
            logError("context为空");
            return;
        }

        SharedPreferences sPreferences = context.getSharedPreferences("CYDAVO_CONFIG", Context.MODE_PRIVATE);
        sPreferences.edit().putBoolean("IGNORE_UPDATE_" + code, true).apply();

        logDebug("版本code已忽略更新");
    }

    public static boolean isVersionIgnored(Context context,int code){
        SharedPreferences sPreferences = context.getSharedPreferences("CYDAVO_CONFIG", Context.MODE_PRIVATE);
        return sPreferences.getBoolean("IGNORE_UPDATE_" + code, false);
    }

    /**
     * 取消版本更新请求
     */
    public static void cancelRequests(){
        // UpdateRequests sends both the version check and the parameter fetch with the tag update,
        // so this call targets both.
        HttpManager.getInstance().cancel("update");
    }

    /***
     * 在线更新接口
     */
    public static void checkUpdate(final Activity context,String lang, final UpdateListener listener,final UpdateClickListener clickListener) {
        // Invalid arguments are only logged; the request is still sent.
        if(context==null||TextUtils.isEmpty(lang)){
            logError("context或者lang为空");
        }
        UpdateRequests.checkUpdate(context, lang, new ResultListener<InfoBaseJson<UpdateVersionEntityRes>>() {
            @Override
            public void onSuccess(InfoBaseJson<UpdateVersionEntityRes> content) {

                // A null context or missing data is only logged, and the listener hears nothing.
                if (context != null && content != null && content.getData() != null) {
                    logDebug(content.getData().toString());
                    // When showUpdateIfNeeded has already shown a forced dialog and reported 1003,
                    // the ignore flag is not consulted.
                    boolean showing = showUpdateIfNeeded(context,content.getData(), listener,clickListener); //强制更新 直接弹出
                    if(!showing){
                         // An ignored version shows no dialog and sends no callback.
                         if (isVersionIgnored(context,content.getData().getCode())) { //版本被忽略
                            logDebug("版本"+content.getData().getCode()+"已经被设置忽略，此次更新请求不做处理");
                        }else {
                             try{
                                 new UpdateDialog(context, content.getData(),clickListener).show();
                             }catch (Exception e){
                                 logError("弹出更新界面出现异常");
                             }
                             if(listener!=null){
                                 listener.onUpdateResult(1001, content.getData());
                             }
                         }
                    }
                }else{
                    logError("context为空或者data为空");
                }
            }

            @Override
            public void onError(int errorType, int errorNo, String errorMsg, InfoBaseJson<UpdateVersionEntityRes> data) {
               // Every failure, whether transport or a server ret other than 1, ends as status
               // 1000 with no data.
               if(context!=null){
                   logError(errorMsg);
               }else{
                   logError("版本更新请求----re:"+errorType+",msg:"+errorMsg);
               }
               if(listener!=null){
                   listener.onUpdateResult(1000,null);
               }
            }
        });
    }

    /**
     * 手动检查版本更新
     */
    public static void checkUpdate(final Activity context,String lang, final UpdateListener listener){
        // Same check with no click listener passed to the dialog.
        checkUpdate(context, lang,listener, null);
    }

    /***
     * 强制更新接口
     */
    public static void forceUpdate(final Activity context,String lang, final UpdateListener listener,final UpdateClickListener clickListener) {
        if(context==null||TextUtils.isEmpty(lang)){
            logError("context或者lang为空");
        }
        UpdateRequests.checkUpdate(context,lang, new ResultListener<InfoBaseJson<UpdateVersionEntityRes>>() {
            @Override
            public void onSuccess(InfoBaseJson<UpdateVersionEntityRes> content) {

                if (context != null && content != null && content.getData() != null){
                    logDebug(content.getData().toString());
                // Skips the ignore flag: any version not caught by the forced threshold still gets
                // a dialog, with the entity's ignoreShow set to false first, and reports 1001.
                if(!showUpdateIfNeeded(context,content.getData(), listener,clickListener)){
                        //尝试强制弹出
                        content.getData().setIgnoreShow(false);
                    try{
                        new UpdateDialog(context, content.getData(), clickListener).show();
                    }catch (Exception e){
                        logError("弹出强制更新界面出现异常");
                    }
                        if(listener!=null){
                            listener.onUpdateResult(1001, content.getData());
                        }
                }
                }else{
                    logError("context为空或者data为空");
                }
            }

            @Override
            public void onError(int errorType, int errorNo, String errorMsg, InfoBaseJson<UpdateVersionEntityRes> data) {
                if(context!=null) {
                    logError(errorMsg);
                }else{
                    logError("版本更新请求----re:"+errorType+",msg:"+errorMsg);
                }
                if(listener!=null){
                    listener.onUpdateResult(1000,null);
                }
            }
        });
    }

    /**
     * 手动强制检查版本更新
     */
    public static void forceUpdate(final Activity context,String lang, final UpdateListener listener){
        forceUpdate(context,lang,listener,null);
    }
    /**
     * 检查是否需要弹出，如果需要弹出，并直接弹出对应的界面
     * @param dataShow
     * @return true,如果弹出，false，不弹出
     */
    private static boolean showUpdateIfNeeded(Context context,UpdateVersionEntityRes dataShow,UpdateListener listener,UpdateClickListener clickListener){
        //没有更新结果返回
        if (dataShow ==null) {
            // Callers here check data before calling, but a null entity reports 1000 and returns
            // true, so a caller would skip its own dialog.
            logError("UpdateVersionEntityRes为空");
            if(listener!=null){
                listener.onUpdateResult(1000,null);
            }
            return true;
        }
        boolean hasShow =false;
        //强制更新
        int currentVersion = UpdateUtils.getVersionCode(context);
        // Forced when forceUpdate is nonzero and the installed code is not above it: installed 12
        // with forceUpdate 15 is forced, installed 16 is not, and 0 disables forcing.
        if (dataShow.getForceUpdate()!=0&&currentVersion <= dataShow.getForceUpdate()) {
            //如果是强制更新，不判断点击更新按钮，直接弹框
            try{
                logDebug("进行强制更新");
                new UpdateDialog(context, dataShow,clickListener).show();
            }catch (Exception e){
                logError("弹出强制更新界面出现异常");
            }
            hasShow =true;
            if(listener!=null){
                listener.onUpdateResult(1003, dataShow);
            }
        }
        return hasShow;
    }



    /**
     * Both helpers log under the TTUpdateAgent tag only while debugEnabled is set.
     */
    protected static void logDebug(String msg) {
        if (debugEnabled) {
            Log.d("TTUpdateAgent", msg);
        }
    }

    protected static void logError(String msg) {
        if (debugEnabled) {
            Log.e("TTUpdateAgent", msg);
        }
    }
}
