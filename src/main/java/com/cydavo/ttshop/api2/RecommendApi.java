/*
 * Loads brand lists and one brand's details through ApiClient GETs with the default headers and
 * the caller's tag. Both list calls share the ArrayBaseJson<RecommendEntityRes> reply shape. The
 * detail call returns a single RecommendDetailEntityRes inside InfoBaseJsonForNew.
 */
package com.cydavo.ttshop.api2;

import com.google.gson.reflect.TypeToken;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.http.util.ParamConverter;
import com.cydavo.shop.base.entity.requestnew.BrandTogetherQueryReqEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.RecommendDetailEntityRes;
import com.cydavo.shop.base.entity.responsenew.RecommendEntityRes;
import com.cydavo.ttshop.api.ApiClient;
import com.cydavo.ttshop.api.ApiUrls;
import com.cydavo.ttshop.api.UrlUtils;

/**
 * 品牌接口: 推荐品牌列表, 分类下的品牌和品牌详情
 */
public class RecommendApi {

    /**
     * This call takes no parameters; the list depends on brandRecommendUrl and the headers alone.
     */
    public static void loadRecommends(ResultListener<ArrayBaseJson<RecommendEntityRes>> listener, String tag) {
        String requestUrl = ApiUrls.brandRecommendUrl;
        TypeToken<ArrayBaseJson<RecommendEntityRes>> typeToken = new TypeToken<ArrayBaseJson<RecommendEntityRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * 按分类(和聚合类型)查询品牌, 请求转成查询参数
     */
    public static void loadRecommendsByBrands(BrandTogetherQueryReqEntity request, ResultListener<ArrayBaseJson<RecommendEntityRes>> listener, String tag) {
        // The query parameters come from the BrandTogetherQueryReqEntity through ParamConverter
        // and are joined onto brandTypeUrl.
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.brandTypeUrl);
        TypeToken<ArrayBaseJson<RecommendEntityRes>> typeToken = new TypeToken<ArrayBaseJson<RecommendEntityRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    public static void loadRecommendDetail(int brandId, ResultListener<InfoBaseJsonForNew<RecommendDetailEntityRes>> listener, String tag) {
        // brandId is appended as decimal text; for example, 42 gives ?brandId=42.
        String requestUrl = ApiUrls.brandDetailUrl + "?brandId=" + brandId;
        TypeToken<InfoBaseJsonForNew<RecommendDetailEntityRes>> typeToken = new TypeToken<InfoBaseJsonForNew<RecommendDetailEntityRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }
}
