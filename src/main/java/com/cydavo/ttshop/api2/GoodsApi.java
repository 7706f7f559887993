/*
 * Issues product-related reads against the shared ApiClient, one static method per endpoint, each
 * delivering its parsed result through the caller's ResultListener. Every method converts its
 * request object with ParamConverter.convert(request, false), combines that with an ApiUrls
 * constant in UrlUtils.appendParams, and issues a GET with headers from buildHeaders, a null body
 * and the caller's tag. Methods differ only in request class, endpoint constant and the response
 * type handed to the parser. No state is kept between calls, so the methods can be called in any
 * order.
 */
package com.cydavo.ttshop.api2;

import com.google.gson.reflect.TypeToken;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.http.util.ParamConverter;
import com.cydavo.shop.base.entity.base.BaseAttr;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.request.DetailCommentListReqForNew;
import com.cydavo.shop.base.entity.request.DetailFreeOrFixedMatchGoodsReq;
import com.cydavo.shop.base.entity.request.GoodsListReqEntity;
import com.cydavo.shop.base.entity.request.NewUserPrivilegeReq;
import com.cydavo.shop.base.entity.request.ObtainCommentLabelsReq;
import com.cydavo.shop.base.entity.request.SearchByVideoUrlEntityReq;
import com.cydavo.shop.base.entity.requestnew.AllImagesReqEntity;
import com.cydavo.shop.base.entity.requestnew.AppOnlyReqEntity;
import com.cydavo.shop.base.entity.requestnew.GoodsDetailReqEntity;
import com.cydavo.shop.base.entity.requestnew.ProductRecommendReqEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.ArrayBaseJson2;
import com.cydavo.shop.base.entity.response.DetailFixedMatchGoodsRes;
import com.cydavo.shop.base.entity.response.DetailFreeMatchGoodsRes;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew2;
import com.cydavo.shop.base.entity.responsenew.ActFlashGoodsRes;
import com.cydavo.shop.base.entity.responsenew.ActProductRes;
import com.cydavo.shop.base.entity.responsenew.DetailCommentEntityRes;
import com.cydavo.shop.base.entity.responsenew.GoodsDetailRes;
import com.cydavo.shop.base.entity.responsenew.LabelEntityRes;
import com.cydavo.ttshop.api.ApiClient;
import com.cydavo.ttshop.api.ApiUrls;
import com.cydavo.ttshop.api.UrlUtils;

import java.util.List;

public class GoodsApi {

    /**
     * Comment pages come back wrapped in ArrayBaseJson2, not ArrayBaseJson, so the listener's
     * generic type must match that wrapper exactly; swapping wrappers here without changing
     * callers breaks compilation.
     */
    public static void fetchDetailComments(DetailCommentListReqForNew request, ResultListener<ArrayBaseJson2<DetailCommentEntityRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.commentListUrl);
        // The trailing empty braces create an anonymous subclass, which is how Gson's TypeToken
        // keeps the generic arguments at runtime; without it erasure would leave only the raw type
        // and the nested entity could not be parsed.
        TypeToken<ArrayBaseJson2<DetailCommentEntityRes>> typeToken = new TypeToken<ArrayBaseJson2<DetailCommentEntityRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * Labels use the ArrayBaseJson wrapper, the same one used for image and video string lists
     * further down.
     */
    public static void fetchCommentLabels(ObtainCommentLabelsReq request, ResultListener<ArrayBaseJson<LabelEntityRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.commentLabelsUrl);
        TypeToken<ArrayBaseJson<LabelEntityRes>> typeToken = new TypeToken<ArrayBaseJson<LabelEntityRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * Reads from freeShippingProductsUrl and parses into the same InfoBaseJsonForNew2 of
     * ActProductRes shape shared by most list methods in this class.
     */
    public static void fetchActProducts(GoodsListReqEntity request, ResultListener<InfoBaseJsonForNew2<ActProductRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.freeShippingProductsUrl);
        TypeToken<InfoBaseJsonForNew2<ActProductRes>> typeToken = new TypeToken<InfoBaseJsonForNew2<ActProductRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * Flash goods are parsed as ActFlashGoodsRes instead of ActProductRes, so this listener cannot
     * be shared with the plain product-list methods.
     */
    public static void fetchFlashGoods(GoodsListReqEntity request, ResultListener<InfoBaseJsonForNew2<ActFlashGoodsRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.flashDealsUrl);
        TypeToken<InfoBaseJsonForNew2<ActFlashGoodsRes>> typeToken = new TypeToken<InfoBaseJsonForNew2<ActFlashGoodsRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * Takes its own request class but reuses the ActFlashGoodsRes response type of
     * fetchFlashGoods, so both can feed one listener implementation.
     */
    public static void fetchNewUserPrivilege(NewUserPrivilegeReq request, ResultListener<InfoBaseJsonForNew2<ActFlashGoodsRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.newUserPrivilegeUrl);
        TypeToken<InfoBaseJsonForNew2<ActFlashGoodsRes>> typeToken = new TypeToken<InfoBaseJsonForNew2<ActFlashGoodsRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * Sends the request to presaleProductsUrl; the request class and response type are identical
     * to fetchActProducts, fetchTopProducts, fetchHotProducts and fetchNewProducts, so only the
     * endpoint constant tells these calls apart.
     */
    public static void fetchPromotionProducts(GoodsListReqEntity request, ResultListener<InfoBaseJsonForNew2<ActProductRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.presaleProductsUrl);
        TypeToken<InfoBaseJsonForNew2<ActProductRes>> typeToken = new TypeToken<InfoBaseJsonForNew2<ActProductRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * Same shape as the neighbouring list methods, pointed at topSellersUrl.
     */
    public static void fetchTopProducts(GoodsListReqEntity request, ResultListener<InfoBaseJsonForNew2<ActProductRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.topSellersUrl);
        TypeToken<InfoBaseJsonForNew2<ActProductRes>> typeToken = new TypeToken<InfoBaseJsonForNew2<ActProductRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * Sends the request to dealsProductsUrl, not to a constant matching the method name, so check
     * ApiUrls before renaming either.
     */
    public static void fetchHotProducts(GoodsListReqEntity request, ResultListener<InfoBaseJsonForNew2<ActProductRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.dealsProductsUrl);
        TypeToken<InfoBaseJsonForNew2<ActProductRes>> typeToken = new TypeToken<InfoBaseJsonForNew2<ActProductRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * Same shape as the neighbouring list methods, pointed at newProductsUrl.
     */
    public static void fetchNewProducts(GoodsListReqEntity request, ResultListener<InfoBaseJsonForNew2<ActProductRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.newProductsUrl);
        TypeToken<InfoBaseJsonForNew2<ActProductRes>> typeToken = new TypeToken<InfoBaseJsonForNew2<ActProductRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * The response type is the entity class itself with no generic wrapper, so the TypeToken here
     * adds nothing beyond the class literal but keeps the call pattern uniform with the other
     * methods.
     */
    public static void fetchFreeMatchGoods(DetailFreeOrFixedMatchGoodsReq request, ResultListener<DetailFreeMatchGoodsRes> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.bundlingFreeUrl);
        TypeToken<DetailFreeMatchGoodsRes> typeToken = new TypeToken<DetailFreeMatchGoodsRes>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * Takes the same request class as fetchFreeMatchGoods; only the endpoint bundlingFixedUrl and
     * the parsed response class differ.
     */
    public static void fetchFixedMatchGoods(DetailFreeOrFixedMatchGoodsReq request, ResultListener<DetailFixedMatchGoodsRes> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.bundlingFixedUrl);
        TypeToken<DetailFixedMatchGoodsRes> typeToken = new TypeToken<DetailFixedMatchGoodsRes>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * The detail arrives inside InfoBaseJsonForNew, the single-object wrapper, rather than one of
     * the array wrappers used for lists.
     */
    public static void fetchGoodsDetail(GoodsDetailReqEntity request, ResultListener<InfoBaseJsonForNew<GoodsDetailRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.productBaseUrl);
        TypeToken<InfoBaseJsonForNew<GoodsDetailRes>> typeToken = new TypeToken<InfoBaseJsonForNew<GoodsDetailRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * Accepts any BaseAttr, so whatever fields that object exposes to ParamConverter become the
     * query parameters; the reply is a plain list of strings.
     */
    public static void fetchVideoList(BaseAttr request, ResultListener<ArrayBaseJson<String>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.videoListUrl);
        TypeToken<ArrayBaseJson<String>> typeToken = new TypeToken<ArrayBaseJson<String>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * Shares its response type, a list of GoodsEntity inside InfoBaseJsonForNew, with
     * fetchProductRecommendations, so one listener type serves both.
     */
    public static void searchGoodsByVideo(SearchByVideoUrlEntityReq request, ResultListener<InfoBaseJsonForNew<List<GoodsEntity>>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.videoProductsUrl);
        TypeToken<InfoBaseJsonForNew<List<GoodsEntity>>> typeToken = new TypeToken<InfoBaseJsonForNew<List<GoodsEntity>>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * Image entries are parsed as raw strings, with no per-image entity, inside the ArrayBaseJson
     * wrapper.
     */
    public static void fetchAllImages(AllImagesReqEntity request, ResultListener<ArrayBaseJson<String>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.productImagesUrl);
        TypeToken<ArrayBaseJson<String>> typeToken = new TypeToken<ArrayBaseJson<String>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * Sends the request to recommendUrl; compare with fetchRecommendedProducts below, which uses a
     * different endpoint and response type.
     */
    public static void fetchProductRecommendations(ProductRecommendReqEntity request, ResultListener<InfoBaseJsonForNew<List<GoodsEntity>>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.recommendUrl);
        TypeToken<InfoBaseJsonForNew<List<GoodsEntity>>> typeToken = new TypeToken<InfoBaseJsonForNew<List<GoodsEntity>>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * Takes its own request class but parses into the same ActProductRes list shape as the
     * GoodsListReqEntity methods.
     */
    public static void fetchAppOnlyProducts(AppOnlyReqEntity request, ResultListener<InfoBaseJsonForNew2<ActProductRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.appOnlyUrl);
        TypeToken<InfoBaseJsonForNew2<ActProductRes>> typeToken = new TypeToken<InfoBaseJsonForNew2<ActProductRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * Despite the name, this sends the request to actByCodeUrl and parses ActProductRes, not the
     * GoodsEntity list returned by fetchProductRecommendations.
     */
    public static void fetchRecommendedProducts(GoodsListReqEntity request, ResultListener<InfoBaseJsonForNew2<ActProductRes>> listener, String tag) {
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.actByCodeUrl);
        TypeToken<InfoBaseJsonForNew2<ActProductRes>> typeToken = new TypeToken<InfoBaseJsonForNew2<ActProductRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

}
