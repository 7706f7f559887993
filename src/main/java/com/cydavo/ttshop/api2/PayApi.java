/*
 * Sends payment requests through the shared ApiClient and delivers each parsed reply, wrapped in
 * InfoBaseJsonForNew, to the caller's ResultListener. The methods use only two endpoints: two
 * issue a GET against cartPayUrl with converted query parameters, and two issue a POST to
 * cartPlaceUrl with the request as body and no query string. Within each pair only the response
 * type differs.
 */
package com.cydavo.ttshop.api2;

import com.google.gson.reflect.TypeToken;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.http.util.ParamConverter;
import com.cydavo.shop.base.entity.requestnew.PayDoPayReqEntity;
import com.cydavo.shop.base.entity.requestnew.PayPlaceReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.PayDoPayRes;
import com.cydavo.shop.base.entity.responsenew.PayPlaceEntityRes;
import com.cydavo.ttshop.api.ApiClient;
import com.cydavo.ttshop.api.ApiUrls;
import com.cydavo.ttshop.api.UrlUtils;

public class PayApi {

    /**
     * Uses the same URL and request class as fetchPayPlace; only the type the reply is parsed
     * into, PayDoPayRes, differs.
     */
    public static void doPay(PayDoPayReqEntity request, ResultListener<InfoBaseJsonForNew<PayDoPayRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.cartPayUrl);
        TypeToken<InfoBaseJsonForNew<PayDoPayRes>> typeToken = new TypeToken<InfoBaseJsonForNew<PayDoPayRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * Hits cartPayUrl like doPay but parses the reply as PayPlaceEntityRes, so the caller chooses
     * how the same response is read.
     */
    public static void fetchPayPlace(PayDoPayReqEntity request, ResultListener<InfoBaseJsonForNew<PayPlaceEntityRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.cartPayUrl);
        TypeToken<InfoBaseJsonForNew<PayPlaceEntityRes>> typeToken = new TypeToken<InfoBaseJsonForNew<PayPlaceEntityRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * No query parameters are appended; the request object is passed only as the POST body.
     */
    public static void placePay(PayPlaceReqEntity request, ResultListener<InfoBaseJsonForNew<PayPlaceEntityRes>> listener, String tag) {
        String requestUrl = ApiUrls.cartPlaceUrl;
        TypeToken<InfoBaseJsonForNew<PayPlaceEntityRes>> typeToken = new TypeToken<InfoBaseJsonForNew<PayPlaceEntityRes>>() {
        };
        ApiClient.getInstance().post(requestUrl, ApiClient.getInstance().buildHeaders(), request, tag, typeToken.getType(), listener);
    }

    /**
     * Posts to the same cartPlaceUrl as placePay with the same request class, but parses the reply
     * as PayDoPayRes.
     */
    public static void placePayResult(PayPlaceReqEntity request, ResultListener<InfoBaseJsonForNew<PayDoPayRes>> listener, String tag) {
        String requestUrl = ApiUrls.cartPlaceUrl;
        TypeToken<InfoBaseJsonForNew<PayDoPayRes>> typeToken = new TypeToken<InfoBaseJsonForNew<PayDoPayRes>>() {
        };
        ApiClient.getInstance().post(requestUrl, ApiClient.getInstance().buildHeaders(), request, tag, typeToken.getType(), listener);
    }

}
