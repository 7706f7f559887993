/*
 * Decides whether a survey entry icon is shown. Its state lives in the "survey" preferences under
 * keys the caller supplies: the last seen survey URL and whether that survey was dismissed.
 * updateSurveyVisibility compares the online-config URL with the stored one and returns the URL.
 * dismissSurvey hides the icon and records the dismissal.
 */
package com.cydavo.shop.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cydavo.online.OnlineConfig;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.SharedPrefsUtil;

/**
 * 调查问卷相关工具
 */
public class SurveyUtils {

    /**
     * 控制调查问卷显示相关
     *
     * @param keySurveyUrl      用来区分不同问卷的key值
     * @param keyOnlineUrl      在线参数url
     * @param keySurveyIsClick  该问卷是否已点击
     */
    public static String updateSurveyVisibility(ImageView ivSurvey, String keySurveyUrl, String keyOnlineUrl, String keySurveyIsClick) {
        String surveyUrl;
        // Logged-out users never see the icon and get an empty string back.
        if (!DataControl.getInstance().isLoggedIn()) {
            ivSurvey.setVisibility(View.GONE);
            surveyUrl = "";
        } else {
            Context mContext = TTApplication.getInstance();
            //获取最新调查问卷的url
            surveyUrl = OnlineConfig.getInstance().getConfig(mContext, keyOnlineUrl, "");
            if (!TextUtils.isEmpty(surveyUrl)) {
                //与之前使用过的url进行比较
                String oldSurveyUrl = SharedPrefsUtil.getString(mContext, "survey", keySurveyUrl, "");
                // Example: URL A is stored and dismissed; when the config switches to B, B is
                // stored, the dismissed flag is reset and the icon shows again.
                if (!surveyUrl.equals(oldSurveyUrl)) {
                    //如果不相等，将最新的url写入SharedPrefs，并设置调查问卷可见
                    SharedPrefsUtil.putString(mContext, "survey", keySurveyUrl, surveyUrl);
                    //设置该问卷为未点击
                    SharedPrefsUtil.putBoolean(mContext, "survey", keySurveyIsClick, false);
                    ivSurvey.setVisibility(View.VISIBLE);
                } else {
                    //如果相等再根据是否点击进行显示与隐藏
                    boolean isClick = SharedPrefsUtil.getBoolean(mContext, "survey", keySurveyIsClick, false);
                    if (isClick) {
                        //点击了就不显示了
                        ivSurvey.setVisibility(View.GONE);
                    } else {
                        ivSurvey.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                //网址为空时隐藏
                ivSurvey.setVisibility(View.GONE);
            }
        }

        return surveyUrl;
    }

    /**
     * 让调查问卷不可见
     */
    public static void dismissSurvey(ImageView ivSurvey, String keySurveyIsClick){
        ivSurvey.setVisibility(View.GONE);
        // The dismissal is saved only for a logged-in user; otherwise the icon is hidden for now
        // and nothing is stored.
        if (DataControl.getInstance().isLoggedIn()) {
            Context mContext = TTApplication.getInstance();
            SharedPrefsUtil.putBoolean(mContext, "survey", keySurveyIsClick, true);
        }
    }
}
