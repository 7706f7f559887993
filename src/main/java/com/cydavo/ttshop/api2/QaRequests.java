/*
 * Sends the product question-and-answer HTTP calls through the shared ApiClient singleton. Reads
 * go out as GET, with the request entity turned into a query string by ParamConverter. Writes go
 * out as POST, with the entity passed as the body. A Gson TypeToken tells the client which generic
 * wrapper to parse the reply into for the listener.
 */
package com.cydavo.ttshop.api2;

import com.google.gson.reflect.TypeToken;
import com.cydavo.http.util.ParamConverter;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.base.BaseJson;
import com.cydavo.shop.base.entity.requestnew.AddQAReqEntity;
import com.cydavo.shop.base.entity.requestnew.DetailQuestionListReq;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.QATotalEntityRes;
import com.cydavo.ttshop.api.ApiClient;
import com.cydavo.ttshop.api.ApiUrls;
import com.cydavo.ttshop.api.UrlUtils;

/**
 * 商品QA的请求
 */

public class QaRequests {


    public static void getQuestionList(DetailQuestionListReq entity, ResultListener<InfoBaseJsonForNew<QATotalEntityRes>> listener, String tag) {

        String url = UrlUtils.appendParams(ParamConverter.convert(entity, false), ApiUrls.qaListUrl);

        // The anonymous TypeToken subclass keeps the full generic type
        // InfoBaseJsonForNew<QATotalEntityRes> at runtime, which a plain class literal would lose
        // to erasure.
        TypeToken<InfoBaseJsonForNew<QATotalEntityRes>> typeToken = new TypeToken<InfoBaseJsonForNew<QATotalEntityRes>>() {
        };
        ApiClient.getInstance().get(url, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }


    public static void addQuestion(AddQAReqEntity entity, ResultListener<BaseJson> listener, String tag) {

        String url = ApiUrls.qaAddUrl;

        TypeToken<BaseJson> typeToken = new TypeToken<BaseJson>() {
        };
        // No query params are added here. The entity goes to post as the body, and the reply only
        // needs the plain BaseJson wrapper.
        ApiClient.getInstance().post(url, ApiClient.getInstance().buildHeaders(), entity, tag, typeToken.getType(), listener);
    }
}
