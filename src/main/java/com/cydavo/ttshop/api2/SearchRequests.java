/*
 * Builds GET requests for product search by keyword, hot keywords, autocomplete suggestions and
 * activity-product search. Each method turns its request entity into params with ParamConverter
 * and appends them to a URL from ApiUrls. It then passes a TypeToken so ApiClient can parse the
 * reply into the listener's generic type. No state is kept between calls.
 */
package com.cydavo.ttshop.api2;

import com.google.gson.reflect.TypeToken;
import com.cydavo.http.util.ParamConverter;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.db.HotKeywordEntityRes;
import com.cydavo.shop.base.entity.request.RelatedKeywordReqEntity;
import com.cydavo.shop.base.entity.request.SearchByKeywordReqEntity;
import com.cydavo.shop.base.entity.requestnew.HotKeywordReqEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew2;
import com.cydavo.shop.base.entity.responsenew.ActProductRes;
import com.cydavo.shop.base.entity.responsenew.SearchGoodsEntityRes;
import com.cydavo.ttshop.api.ApiClient;
import com.cydavo.ttshop.api.ApiUrls;
import com.cydavo.ttshop.api.UrlUtils;

public class SearchRequests {

    public static void searchGoods(SearchByKeywordReqEntity entity, ResultListener<InfoBaseJsonForNew2<SearchGoodsEntityRes>> listener, String tag) {

        // The keyword is part of the path, so it is removed from the entity before the query params are built
        String url;
        // A null keyword and an empty "" keyword both take the else branch. For "shoes" the path
        // becomes searchKeywordProductUrl + "shoes", joined directly, and the remaining entity
        // fields are then appended as query params.
        if (entity.getKeyword() != null && entity.getKeyword().length() > 0) {
            url = ApiUrls.searchKeywordProductUrl + entity.getKeyword();
            // Clearing the keyword changes the caller's entity, so afterwards the same object no
            // longer carries its keyword. A caller reusing it for another search must set the
            // keyword again.
            entity.setKeyword(null);
            url = UrlUtils.appendParams(ParamConverter.convert(entity, false), url);
        } else {
            url = ApiUrls.searchKeywordProductUrl;
            // It is cleared here too, so an empty-string keyword is not left on the entity when it
            // is converted.
            entity.setKeyword(null);
            url = UrlUtils.appendParams(ParamConverter.convert(entity, false), url);
        }

        TypeToken<InfoBaseJsonForNew2<SearchGoodsEntityRes>> typeToken = new TypeToken<InfoBaseJsonForNew2<SearchGoodsEntityRes>>() {
        };
        ApiClient.getInstance().get(url, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }



    public static void getHotKeywords(HotKeywordReqEntity entity, ResultListener<ArrayBaseJson<HotKeywordEntityRes>> listener, String tag) {

        String url = UrlUtils.appendParams(ParamConverter.convert(entity, false), ApiUrls.searchKeywordUrl);

        TypeToken<ArrayBaseJson<HotKeywordEntityRes>> typeToken = new TypeToken<ArrayBaseJson<HotKeywordEntityRes>>() {
        };
        ApiClient.getInstance().get(url, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }


    public static void getRelatedKeywords(RelatedKeywordReqEntity entity, ResultListener<ArrayBaseJson<String>> listener, String tag) {

        String url = UrlUtils.appendParams(ParamConverter.convert(entity, false), ApiUrls.keywordAutocompleteUrl);

        // The reply is a list of plain strings, so the TypeToken names String as the element type.
        TypeToken<ArrayBaseJson<String>> typeToken = new TypeToken<ArrayBaseJson<String>>() {
        };
        ApiClient.getInstance().get(url, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }


    public static void searchActProducts(SearchByKeywordReqEntity entity, ResultListener<InfoBaseJsonForNew2<ActProductRes>> listener, String tag) {

        // This takes the same request type as searchGoods but leaves the keyword on the entity.
        // The keyword is therefore converted with the other fields instead of being placed in the
        // path, and the base URL is searchCategoryUrl.
        String url = UrlUtils.appendParams(ParamConverter.convert(entity, false), ApiUrls.searchCategoryUrl);

        TypeToken<InfoBaseJsonForNew2<ActProductRes>> typeToken = new TypeToken<InfoBaseJsonForNew2<ActProductRes>>() {
        };
        ApiClient.getInstance().get(url, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }
}
