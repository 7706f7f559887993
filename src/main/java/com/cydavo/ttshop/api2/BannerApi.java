/*
 * Builds GET requests for banner data and hands them to the shared ApiClient instance, which
 * reports the parsed result through the caller's ResultListener. Each method follows the same
 * steps: form a URL from request data and an ApiUrls constant, capture the full generic response
 * type in a Gson TypeToken, then call get with headers from buildHeaders, a null body and the
 * caller's tag passed through unchanged. No method returns a value, so results reach callers only
 * through the listener.
 */
package com.cydavo.ttshop.api2;

import com.google.gson.reflect.TypeToken;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.http.util.ParamConverter;
import com.cydavo.shop.base.entity.request.CategoryBannerEntityReq;
import com.cydavo.shop.base.entity.requestnew.HomeBannerEntityReq;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.ArrayBaseJson2;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;
import com.cydavo.ttshop.api.ApiClient;
import com.cydavo.ttshop.api.ApiUrls;
import com.cydavo.ttshop.api.UrlUtils;

import java.util.List;
import java.util.Map;

public class BannerApi {

    /**
     * The layout code string goes straight into UrlUtils.appendParams without passing through
     * ParamConverter, unlike the other two methods, so the caller must supply it already in
     * whatever form appendParams expects.
     */
    public static void fetchBannersByLayout(String layoutCode, ResultListener<ArrayBaseJson2<BannerEntityRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(layoutCode, ApiUrls.recentBannersUrl);
        TypeToken<ArrayBaseJson2<BannerEntityRes>> typeToken = new TypeToken<ArrayBaseJson2<BannerEntityRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    public static void fetchCategoryBanners(CategoryBannerEntityReq request, ResultListener<ArrayBaseJson<BannerEntityRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.bannersContentUrl);
        TypeToken<ArrayBaseJson<BannerEntityRes>> typeToken = new TypeToken<ArrayBaseJson<BannerEntityRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * The response is typed as a map from String keys to banner lists, so any grouping of banners
     * comes from the keys in the server's JSON rather than from this code.
     */
    public static void fetchHomeBanners(HomeBannerEntityReq request, ResultListener<InfoBaseJsonForNew<Map<String, List<BannerEntityRes>>>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.bannersContentV2Url);
        TypeToken<InfoBaseJsonForNew<Map<String, List<BannerEntityRes>>>> typeToken = new TypeToken<InfoBaseJsonForNew<Map<String, List<BannerEntityRes>>>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

}
