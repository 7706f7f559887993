/*
 * Sends order requests through the shared ApiClient and delivers each parsed reply to the caller's
 * ResultListener, every reply wrapped in InfoBaseJsonForNew. Most methods build a query URL from
 * the converted request and an ApiUrls constant and issue a GET with a null body. confirmOrder
 * instead issues a POST, and fetchRewardFromOrder builds its URL by plain string concatenation
 * rather than through UrlUtils. The caller's tag is forwarded to ApiClient unchanged.
 */
package com.cydavo.ttshop.api2;

import com.google.gson.reflect.TypeToken;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.http.util.ParamConverter;
import com.cydavo.shop.base.entity.requestnew.ConfirmOrderReqEntity;
import com.cydavo.shop.base.entity.requestnew.OrderDetailReqEntity;
import com.cydavo.shop.base.entity.requestnew.OrderListReqEntity;
import com.cydavo.shop.base.entity.requestnew.OrderQuantityReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.OrderQuantityEntityRes;
import com.cydavo.shop.base.entity.responsenew.ConfirmOrderEntityRes;
import com.cydavo.shop.base.entity.responsenew.OrderDetailEntityRes;
import com.cydavo.shop.base.entity.responsenew.OrderEntityRes;
import com.cydavo.shop.base.entity.responsenew.RewardFromOrderEntityRes;
import com.cydavo.ttshop.api.ApiClient;
import com.cydavo.ttshop.api.ApiUrls;
import com.cydavo.ttshop.api.UrlUtils;

public class OrderApi {

    /**
     * The method name speaks of status, but the endpoint is orderQuantityUrl and the reply is
     * parsed as OrderQuantityEntityRes.
     */
    public static void fetchOrderStatus(OrderQuantityReqEntity request, ResultListener<InfoBaseJsonForNew<OrderQuantityEntityRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.orderQuantityUrl);
        TypeToken<InfoBaseJsonForNew<OrderQuantityEntityRes>> typeToken = new TypeToken<InfoBaseJsonForNew<OrderQuantityEntityRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * The list is parsed into one OrderEntityRes object, not a List, so any collection of orders
     * must be a field inside that entity.
     */
    public static void fetchOrderList(OrderListReqEntity request, ResultListener<InfoBaseJsonForNew<OrderEntityRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.orderListUrl);
        TypeToken<InfoBaseJsonForNew<OrderEntityRes>> typeToken = new TypeToken<InfoBaseJsonForNew<OrderEntityRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    public static void fetchOrderDetail(OrderDetailReqEntity request, ResultListener<InfoBaseJsonForNew<OrderDetailEntityRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.orderDetailUrl);
        TypeToken<InfoBaseJsonForNew<OrderDetailEntityRes>> typeToken = new TypeToken<InfoBaseJsonForNew<OrderDetailEntityRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * The request is used twice: converted into query parameters on the URL and also passed as the
     * POST body, so every field it holds travels in both places.
     */
    public static void confirmOrder(ConfirmOrderReqEntity request, ResultListener<InfoBaseJsonForNew<ConfirmOrderEntityRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.orderConfirmUrl);
        TypeToken<InfoBaseJsonForNew<ConfirmOrderEntityRes>> typeToken = new TypeToken<InfoBaseJsonForNew<ConfirmOrderEntityRes>>() {
        };
        // This is the only call in the class that uses post; switching it to get would drop the
        // request body.
        ApiClient.getInstance().post(requestUrl, ApiClient.getInstance().buildHeaders(), request, tag, typeToken.getType(), listener);
    }

    public static void fetchRewardFromOrder(String orderNumber, ResultListener<InfoBaseJsonForNew<RewardFromOrderEntityRes>> listener, String tag) {
        // The order number is concatenated as-is after a fixed query key; it does not go through
        // ParamConverter or UrlUtils, and a null argument becomes the literal text null in the
        // URL.
        String requestUrl = ApiUrls.lotterySuccessUrl + "?orderNumber=" + orderNumber;
        TypeToken<InfoBaseJsonForNew<RewardFromOrderEntityRes>> typeToken = new TypeToken<InfoBaseJsonForNew<RewardFromOrderEntityRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

}
