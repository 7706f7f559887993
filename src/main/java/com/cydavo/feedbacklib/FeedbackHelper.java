/*
 * Wraps the FeedbackAPI SDK in static helpers. init stores the application context, sets the SDK's
 * chat page URL and initialises the SDK with the given key. The other methods push UI text or
 * extra user data to the SDK, or open the feedback screen. setUiCustomInfo reads the stored
 * context, so init has to run before it.
 */
package com.cydavo.feedbacklib;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.cydavo.shop.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化反馈功能
 */


public class FeedbackHelper {

    /**
     * Null until init runs; setUiCustomInfo dereferences it, so calling that first throws
     * NullPointerException.
     */
    private static Context appContext;

    /**
     * 初始化反馈的SDK
     */
    public static void init(Application mApplication, String key){

        appContext = mApplication.getApplicationContext();

        // 设置Chat页面的url
        FeedbackAPI.Chat_Url = "https://h5.m.taobao.com/aliww/openim/fb.html";

        FeedbackAPI.initAnnoy(mApplication,key);
    }

    /**
     * 打开反馈详情
     * @return 错误信息
     */
    public static String openFeedback(Context context){

        // Passes the SDK's returned string straight through, and starts the screen from the
        // caller's context rather than the stored one.
        return FeedbackAPI.openFeedbackActivity(context);
    }

    /**
     * 设置UI的自定义信息
     */

    public static void setUiCustomInfo(String enableAudio) {

        // A fresh map is built on every call and handed to the SDK whole, so each key is set again
        // each time; the text comes from string resources read through the stored context.
        Map<String, String> uiCustomInfoMap = new HashMap<>();
        //是否允许上传录音
        uiCustomInfoMap.put("enableAudio", enableAudio);

        // The value is the string "true", since every value in this map is a String.
        uiCustomInfoMap.put("hideLoginSuccess", "true");//true 不提示登录成功

        //页面标题
        uiCustomInfoMap.put("pageTitle", appContext.getString(R.string.feedback_title));
        //profile输入框标题
        uiCustomInfoMap.put("profileTitle", appContext.getString(R.string.feedback_profileTitle_notice));
        //profile输入框引导
        uiCustomInfoMap.put("profilePlaceholder", appContext.getString(R.string.feedback_profilePlaceholder));

        //输入用户名弹框
        uiCustomInfoMap.put("profileUpdateTitle", appContext.getString(R.string.feedback_profileUpdateTitle));
        uiCustomInfoMap.put("profileUpdateDesc", " ");
        uiCustomInfoMap.put("profileUpdatePlaceholder",appContext.getString(R.string.feedback_profileUpdatePlaceholder));
        uiCustomInfoMap.put("profileUpdateCancelBtnText", appContext.getString(R.string.feedback_cancle));
        uiCustomInfoMap.put("profileUpdateConfirmBtnText", appContext.getString(R.string.feedback_sure));
        //聊天输入框引导
        uiCustomInfoMap.put("chatInputPlaceholder", " ");
        //发送按钮
        uiCustomInfoMap.put("sendBtnText", appContext.getString(R.string.feedback_send));
        //图片按钮内容（拍照与相册）
        uiCustomInfoMap.put("photoFromCamera", appContext.getString(R.string.feedback_takephoto));
        uiCustomInfoMap.put("photoFromAlbum", appContext.getString(R.string.feedback_album));


        FeedbackAPI.setUICustomInfo(uiCustomInfoMap);
    }

    /**
     * 传给服务端的一些信息
     */
    public static void setAppExtInfo(String email, String userId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("userId", userId);
            jsonObject.put("loginTime","登录时间");
            jsonObject.put("visitPath", "登陆，关于，反馈");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A failed put is only logged, so the object is still sent with whichever fields went in
        // before the exception.
        FeedbackAPI.setAppExtInfo(jsonObject);
    }

}
