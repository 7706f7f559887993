/*
 * Loads the category tree with a single GET whose query parameters come from a CategoryEntityReq.
 * The reply is parsed as a list of CategoryEntityRes inside ArrayBaseJson.
 */
package com.cydavo.ttshop.api2;

import com.google.gson.reflect.TypeToken;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.http.util.ParamConverter;
import com.cydavo.shop.base.entity.request.CategoryEntityReq;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.responsenew.CategoryEntityRes;
import com.cydavo.ttshop.api.ApiClient;
import com.cydavo.ttshop.api.ApiUrls;
import com.cydavo.ttshop.api.UrlUtils;

/**
 * 分类接口
 */
public class CategoryApi {

    /**
     * 全部分类(无限级), 请求转成查询参数
     */
    public static void loadCategories(CategoryEntityReq request, ResultListener<ArrayBaseJson<CategoryEntityRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.categoriesUrl);
        // The anonymous subclass keeps the generic element type for parsing; a plain class literal
        // would lose CategoryEntityRes.
        TypeToken<ArrayBaseJson<CategoryEntityRes>> typeToken = new TypeToken<ArrayBaseJson<CategoryEntityRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }
}
