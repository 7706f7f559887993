/*
 * Each method builds a request URL from an ApiUrls constant and captures the expected response
 * type in a TypeToken. It hands both to the shared ApiClient together with the default headers and
 * the caller's tag, and results reach the given ResultListener. Queries go out as GET with a null
 * body, with parameters from ParamConverter or with none. Changes and price calculations go out as
 * POST, with the request object or list as the body. The methods keep no state and do not depend
 * on each other's call order.
 */
package com.cydavo.ttshop.api2;

import com.google.gson.reflect.TypeToken;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.http.util.ParamConverter;
import com.cydavo.shop.base.entity.base.BaseJson;
import com.cydavo.shop.base.entity.requestnew.AddCartReqEntity;
import com.cydavo.shop.base.entity.requestnew.AddGiftReqEntity;
import com.cydavo.shop.base.entity.requestnew.DelCartReqEntity;
import com.cydavo.shop.base.entity.requestnew.DelGiftReqEntity;
import com.cydavo.shop.base.entity.requestnew.GetCartReqEntity;
import com.cydavo.shop.base.entity.requestnew.GetPriceByGoodReqEntity;
import com.cydavo.shop.base.entity.requestnew.UpdateCartItemReqEntity;
import com.cydavo.shop.base.entity.requestnew.UseCouponsCodeEntityReq;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.CartEntityRes;
import com.cydavo.shop.base.entity.responsenew.UseDiscountEntityRes;
import com.cydavo.shop.base.entity.responsenew.UserLoginCallBackCartNumberRes;
import com.cydavo.ttshop.api.ApiClient;
import com.cydavo.ttshop.api.ApiUrls;
import com.cydavo.ttshop.api.UrlUtils;

import java.util.List;
import java.util.Map;

/**
 * 购物车接口。购物车内容以 Map 返回, 键为仓库, 值为该仓库的商品列表。
 */
public class CartApi {

    /**
     * 查询购物车, 请求转成查询参数
     */
    public static void loadCart(GetCartReqEntity request, ResultListener<InfoBaseJsonForNew<Map<String, List<CartEntityRes>>>> listener, String tag) {
        // The parameters come only from the entity; nothing is added to them here before they are
        // joined onto cartFindUrl.
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.cartFindUrl);
        // The empty anonymous subclass keeps the nested generic type at runtime. Gson needs that
        // type to parse a map of lists, which erasure would otherwise reduce to raw types.
        TypeToken<InfoBaseJsonForNew<Map<String, List<CartEntityRes>>>> typeToken = new TypeToken<InfoBaseJsonForNew<Map<String, List<CartEntityRes>>>>() {
        };
        // This is a GET with a null body; the tag is passed so that the caller's requests can be
        // cancelled together.
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * 按商品列表计算购物车价格, 列表作为请求体
     */
    public static void loadCartPrices(List<GetPriceByGoodReqEntity> request, ResultListener<InfoBaseJsonForNew<Map<String, List<CartEntityRes>>>> listener, String tag) {
        String requestUrl = ApiUrls.cartPriceUrl;
        TypeToken<InfoBaseJsonForNew<Map<String, List<CartEntityRes>>>> typeToken = new TypeToken<InfoBaseJsonForNew<Map<String, List<CartEntityRes>>>>() {
        };
        // This is a POST with the list itself as the body. The reply has the same map shape as
        // loadCart, so one handler type fits both.
        ApiClient.getInstance().post(requestUrl, ApiClient.getInstance().buildHeaders(), request, tag, typeToken.getType(), listener);
    }

    /**
     * 当前用户购物车的商品数量, 没有请求参数
     */
    public static void loadCartCount(ResultListener<InfoBaseJsonForNew<UserLoginCallBackCartNumberRes>> listener, String tag) {
        // Only the fixed URL and the default headers are sent.
        String requestUrl = ApiUrls.cartCallbackUrl;
        TypeToken<InfoBaseJsonForNew<UserLoginCallBackCartNumberRes>> typeToken = new TypeToken<InfoBaseJsonForNew<UserLoginCallBackCartNumberRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * 批量加入购物车, 列表作为请求体
     */
    public static void addToCart(List<AddCartReqEntity> request, ResultListener<InfoBaseJsonForNew<String>> listener, String tag) {
        String requestUrl = ApiUrls.cartPushUrl;
        TypeToken<InfoBaseJsonForNew<String>> typeToken = new TypeToken<InfoBaseJsonForNew<String>>() {
        };
        // The reply's data is parsed as plain text into a String.
        ApiClient.getInstance().post(requestUrl, ApiClient.getInstance().buildHeaders(), request, tag, typeToken.getType(), listener);
    }

    /**
     * Sends one item update as the POST body and receives the cart back in the same
     * warehouse-keyed map shape as loadCart.
     */
    public static void updateCartItem(UpdateCartItemReqEntity request, ResultListener<InfoBaseJsonForNew<Map<String, List<CartEntityRes>>>> listener, String tag) {
        String requestUrl = ApiUrls.cartUpdateItemUrl;
        TypeToken<InfoBaseJsonForNew<Map<String, List<CartEntityRes>>>> typeToken = new TypeToken<InfoBaseJsonForNew<Map<String, List<CartEntityRes>>>>() {
        };
        ApiClient.getInstance().post(requestUrl, ApiClient.getInstance().buildHeaders(), request, tag, typeToken.getType(), listener);
    }

    public static void removeFromCart(DelCartReqEntity request, ResultListener<InfoBaseJsonForNew<String>> listener, String tag) {
        String requestUrl = ApiUrls.cartRemoveUrl;
        TypeToken<InfoBaseJsonForNew<String>> typeToken = new TypeToken<InfoBaseJsonForNew<String>>() {
        };
        // The reply carries a String rather than the cart map, unlike updateCartItem.
        ApiClient.getInstance().post(requestUrl, ApiClient.getInstance().buildHeaders(), request, tag, typeToken.getType(), listener);
    }

    /**
     * 保存购物车赠品。userid 为购物车id, 放在查询参数里; 赠品列表作为请求体。
     */
    public static void addGift(String uuid, List<AddGiftReqEntity> request, ResultListener<BaseJson> listener, String tag) {
        // Unlike the other calls, this one puts a value in the query and the list in the body.
        // uuid is concatenated as given, so a null becomes the text null.
        String requestUrl = ApiUrls.cartSaveGiftUrl + "?userid=" + uuid;
        // BaseJson is not generic, so no data payload is parsed for either gift call.
        TypeToken<BaseJson> typeToken = new TypeToken<BaseJson>() {
        };
        ApiClient.getInstance().post(requestUrl, ApiClient.getInstance().buildHeaders(), request, tag, typeToken.getType(), listener);
    }

    public static void removeGift(DelGiftReqEntity request, ResultListener<BaseJson> listener, String tag) {
        String requestUrl = ApiUrls.cartDelGiftUrl;
        TypeToken<BaseJson> typeToken = new TypeToken<BaseJson>() {
        };
        // Gives the same plain BaseJson reply as addGift.
        ApiClient.getInstance().post(requestUrl, ApiClient.getInstance().buildHeaders(), request, tag, typeToken.getType(), listener);
    }

    /**
     * 使用折扣码
     */
    public static void useCoupon(UseCouponsCodeEntityReq request, ResultListener<InfoBaseJsonForNew<UseDiscountEntityRes>> listener, String tag) {
        String requestUrl = ApiUrls.promoApplyUrl;
        TypeToken<InfoBaseJsonForNew<UseDiscountEntityRes>> typeToken = new TypeToken<InfoBaseJsonForNew<UseDiscountEntityRes>>() {
        };
        // The coupon request goes in the body, and the reply's data is parsed as
        // UseDiscountEntityRes.
        ApiClient.getInstance().post(requestUrl, ApiClient.getInstance().buildHeaders(), request, tag, typeToken.getType(), listener);
    }
}
