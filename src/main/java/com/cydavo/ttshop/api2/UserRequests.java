/*
 * Wraps user-account endpoints (comments, points, coupons, addresses, profile, password, wish list
 * and ID-token sign-in) as static calls on the ApiClient singleton. Each method picks a URL from
 * ApiUrls. It then either turns its entity into a query string with ParamConverter and issues a
 * GET, or passes the entity as a POST body. Methods without an entity send the bare URL. A Gson
 * TypeToken carries the generic reply type for parsing before the listener is called, and tag is
 * passed through unchanged. The class holds no state.
 */
package com.cydavo.ttshop.api2;

import com.google.gson.reflect.TypeToken;
import com.cydavo.http.util.ParamConverter;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.base.BaseAttr;
import com.cydavo.shop.base.entity.base.BaseJson;
import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.common.AddressEntity;
import com.cydavo.shop.base.entity.request.AddCommentEntityReq;
import com.cydavo.shop.base.entity.request.AddressListEntityReq;
import com.cydavo.shop.base.entity.request.AppendImageOrVideoCommentReq;
import com.cydavo.shop.base.entity.request.DelAddressEntityReq;
import com.cydavo.shop.base.entity.request.DelWishEntityReq;
import com.cydavo.shop.base.entity.request.GetAddressByIdEntityReq;
import com.cydavo.shop.base.entity.request.GetUserCommentListEntityReq;
import com.cydavo.shop.base.entity.request.SaveWishReqEntity;
import com.cydavo.shop.base.entity.request.SimpleEmailUserEntityReq;
import com.cydavo.shop.base.entity.requestnew.CouponsEntityReq;
import com.cydavo.shop.base.entity.requestnew.GetAddressDetailsByIdEntityReq;
import com.cydavo.shop.base.entity.requestnew.QueryUsePointReqEntity;
import com.cydavo.shop.base.entity.requestnew.QueryWishListEntityRes;
import com.cydavo.shop.base.entity.requestnew.UpdatePwdReqEntity;
import com.cydavo.shop.base.entity.requestnew.UpdateUserDetailReqEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.ArrayBaseJson2;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.response.PointHistroyEntityRes;
import com.cydavo.shop.base.entity.response.UserCouponsEntityRes;
import com.cydavo.shop.base.entity.response.UserEntityRes;
import com.cydavo.shop.base.entity.responsenew.QueryUsePoinyEntityRes;
import com.cydavo.shop.base.entity.responsenew.UserCommentEntityRes;
import com.cydavo.shop.base.entity.responsenew.UserCountEntityRes;
import com.cydavo.shop.base.entity.responsenew.UserDetailsEntityRes;
import com.cydavo.shop.base.entity.responsenew.WishGoodEntityRes;
import com.cydavo.ttshop.api.ApiClient;
import com.cydavo.ttshop.api.ApiUrls;
import com.cydavo.ttshop.api.UrlUtils;

public class UserRequests {


    /**
     * The entity is posted as the body, and the reply is parsed only as the base BaseJson wrapper,
     * with no typed payload.
     */
    public static void addComment(AddCommentEntityReq entity, ResultListener<BaseJson> listener, String tag) {

        String url = ApiUrls.commentAddUrl;

        TypeToken<BaseJson> typeToken = new TypeToken<BaseJson>() {
        };
        ApiClient.getInstance().post(url, ApiClient.getInstance().buildHeaders(), entity, tag, typeToken.getType(), listener);
    }

    public static void getUserComments(GetUserCommentListEntityReq entity, ResultListener<ArrayBaseJson2<UserCommentEntityRes>> listener, String tag) {

        // Fields of the entity become query params. The reply uses ArrayBaseJson2 rather than
        // ArrayBaseJson, so the listener must be declared with that wrapper for the generic types
        // to match.
        String url = UrlUtils.appendParams(ParamConverter.convert(entity, false), ApiUrls.myCommentsUrl);

        TypeToken<ArrayBaseJson2<UserCommentEntityRes>> typeToken = new TypeToken<ArrayBaseJson2<UserCommentEntityRes>>() {
        };
        ApiClient.getInstance().get(url, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }


    public static void appendImageOrVideoComment(AppendImageOrVideoCommentReq entity, ResultListener<BaseJson> listener, String tag) {

        // This has the same POST shape as addComment, but is sent to commentAppendUrl with the
        // append request entity as body.
        String url = ApiUrls.commentAppendUrl;

        TypeToken<BaseJson> typeToken = new TypeToken<BaseJson>() {
        };
        ApiClient.getInstance().post(url, ApiClient.getInstance().buildHeaders(), entity, tag, typeToken.getType(), listener);
    }


    public static void queryUsePoints(QueryUsePointReqEntity entity, ResultListener<InfoBaseJsonForNew<QueryUsePoinyEntityRes>> listener, String tag) {

        // This is sent as POST although it queries: the entity goes in the body, and the reply
        // carries a QueryUsePoinyEntityRes payload inside InfoBaseJsonForNew.
        String url = ApiUrls.pointApplyUrl;

        TypeToken<InfoBaseJsonForNew<QueryUsePoinyEntityRes>> typeToken = new TypeToken<InfoBaseJsonForNew<QueryUsePoinyEntityRes>>() {
        };
        ApiClient.getInstance().post(url, ApiClient.getInstance().buildHeaders(), entity, tag, typeToken.getType(), listener);
    }


    public static void getPointHistory(BaseAttr entity, ResultListener<ArrayBaseJson2<PointHistroyEntityRes>> listener, String tag) {

        String url = ApiUrls.pointAllV2Url;
        // The parameter is the base type BaseAttr, so any subclass instance can be passed.
        // Whatever ParamConverter produces from it is appended to pointAllV2Url.
        url = UrlUtils.appendParams(ParamConverter.convert(entity, false), url);

        TypeToken<ArrayBaseJson2<PointHistroyEntityRes>> typeToken = new TypeToken<ArrayBaseJson2<PointHistroyEntityRes>>() {
        };
        ApiClient.getInstance().get(url, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }


    public static void getCoupons(CouponsEntityReq entity, ResultListener<ArrayBaseJson<UserCouponsEntityRes>> listener, String tag) {

        // getCoupons and getUserCoupons share one reply type. They differ in URL (unusedCouponsUrl
        // here, usedCouponsUrl below) and in request type (CouponsEntityReq here, BaseAttr below).
        String url = ApiUrls.unusedCouponsUrl;
        url = UrlUtils.appendParams(ParamConverter.convert(entity, false), url);

        TypeToken<ArrayBaseJson<UserCouponsEntityRes>> typeToken = new TypeToken<ArrayBaseJson<UserCouponsEntityRes>>() {
        };
        ApiClient.getInstance().get(url, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }


    public static void getUserCoupons(BaseAttr entity, ResultListener<ArrayBaseJson<UserCouponsEntityRes>> listener, String tag) {

        String url = ApiUrls.usedCouponsUrl;
        url = UrlUtils.appendParams(ParamConverter.convert(entity, false), url);

        TypeToken<ArrayBaseJson<UserCouponsEntityRes>> typeToken = new TypeToken<ArrayBaseJson<UserCouponsEntityRes>>() {
        };
        ApiClient.getInstance().get(url, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }


    public static void deleteAddress(DelAddressEntityReq entity, ResultListener<InfoBaseJsonForNew<EmptyEntity>> listener, String tag) {

        // The entity is used twice. It is converted into query params on addressDeleteUrl and is
        // also sent as the POST body below.
        String url = UrlUtils.appendParams(ParamConverter.convert(entity, false), ApiUrls.addressDeleteUrl);

        TypeToken<InfoBaseJsonForNew<EmptyEntity>> typeToken = new TypeToken<InfoBaseJsonForNew<EmptyEntity>>() {
        };
        ApiClient.getInstance().post(url, ApiClient.getInstance().buildHeaders(), entity, tag, typeToken.getType(), listener);
    }


    public static void addAddress(AddressEntity entity, ResultListener<InfoBaseJsonForNew<String>> listener, String tag) {

        String url = ApiUrls.addressAddUrl;

        // The reply payload is a String inside InfoBaseJsonForNew, whereas updateAddress parses an
        // EmptyEntity payload for the same AddressEntity input.
        TypeToken<InfoBaseJsonForNew<String>> typeToken = new TypeToken<InfoBaseJsonForNew<String>>() {
        };
        ApiClient.getInstance().post(url, ApiClient.getInstance().buildHeaders(), entity, tag, typeToken.getType(), listener);
    }


    public static void updateAddress(AddressEntity entity, ResultListener<InfoBaseJsonForNew<EmptyEntity>> listener, String tag) {

        String url = ApiUrls.addressUpdateUrl;

        TypeToken<InfoBaseJsonForNew<EmptyEntity>> typeToken = new TypeToken<InfoBaseJsonForNew<EmptyEntity>>() {
        };
        ApiClient.getInstance().post(url, ApiClient.getInstance().buildHeaders(), entity, tag, typeToken.getType(), listener);
    }


    public static void getAddressById(GetAddressByIdEntityReq entity, ResultListener<InfoBaseJsonForNew<EmptyEntity>> listener, String tag) {

        // This posts the entity to addressSettingUrl, and the listener receives an EmptyEntity
        // payload. In contrast, getAddressDetails issues a GET on addressDetailUrl and parses an
        // AddressEntity.
        String url = ApiUrls.addressSettingUrl;

        TypeToken<InfoBaseJsonForNew<EmptyEntity>> typeToken = new TypeToken<InfoBaseJsonForNew<EmptyEntity>>() {
        };
        ApiClient.getInstance().post(url, ApiClient.getInstance().buildHeaders(), entity, tag, typeToken.getType(), listener);
    }


    public static void getAddressList(AddressListEntityReq entity, ResultListener<ArrayBaseJson<AddressEntity>> listener, String tag) {

        String url = UrlUtils.appendParams(ParamConverter.convert(entity, false), ApiUrls.addressListUrl);

        // Each element of the reply list is parsed as an AddressEntity, the same type that
        // addAddress and updateAddress send.
        TypeToken<ArrayBaseJson<AddressEntity>> typeToken = new TypeToken<ArrayBaseJson<AddressEntity>>() {
        };
        ApiClient.getInstance().get(url, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }


    public static void getAddressDetails(GetAddressDetailsByIdEntityReq entity, ResultListener<InfoBaseJsonForNew<AddressEntity>> listener, String tag) {

        String url = UrlUtils.appendParams(ParamConverter.convert(entity, false), ApiUrls.addressDetailUrl);

        TypeToken<InfoBaseJsonForNew<AddressEntity>> typeToken = new TypeToken<InfoBaseJsonForNew<AddressEntity>>() {
        };
        ApiClient.getInstance().get(url, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }


    public static void sendActivationEmail(ResultListener<EmptyEntity> listener, String tag) {

        // There is no entity and no query params, so the GET goes to activateEmailUrl as is. The
        // reply is parsed straight into EmptyEntity, without the InfoBaseJsonForNew wrapper that
        // the other single-result calls use.
        String url = ApiUrls.activateEmailUrl;

        TypeToken<EmptyEntity> typeToken = new TypeToken<EmptyEntity>() {
        };
        ApiClient.getInstance().get(url, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * Posts the entity to findPasswordSendUrl. As in sendActivationEmail, the reply is a bare
     * EmptyEntity.
     */
    public static void submitSimpleEmailUser(SimpleEmailUserEntityReq entity, ResultListener<EmptyEntity> listener, String tag) {

        String url = ApiUrls.findPasswordSendUrl;

        TypeToken<EmptyEntity> typeToken = new TypeToken<EmptyEntity>() {
        };
        ApiClient.getInstance().post(url, ApiClient.getInstance().buildHeaders(), entity, tag, typeToken.getType(), listener);
    }


    public static void getUserDetails(ResultListener<InfoBaseJsonForNew<UserDetailsEntityRes>> listener, String tag) {

        // The request carries nothing but profileUrl and the headers from buildHeaders.
        String url = ApiUrls.profileUrl;

        TypeToken<InfoBaseJsonForNew<UserDetailsEntityRes>> typeToken = new TypeToken<InfoBaseJsonForNew<UserDetailsEntityRes>>() {
        };
        ApiClient.getInstance().get(url, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }


    public static void updateUserDetails(UpdateUserDetailReqEntity entity, ResultListener<BaseJson> listener, String tag) {

        String url = ApiUrls.profileUpdateUrl;

        // The reply is parsed only as BaseJson, unlike getUserDetails, which parses a
        // UserDetailsEntityRes payload.
        TypeToken<BaseJson> typeToken = new TypeToken<BaseJson>() {
        };
        ApiClient.getInstance().post(url, ApiClient.getInstance().buildHeaders(), entity, tag, typeToken.getType(), listener);
    }


    public static void saveWish(SaveWishReqEntity entity, ResultListener<InfoBaseJsonForNew<EmptyEntity>> listener, String tag) {

        // saveWish and deleteWish post their entities to collectAddUrl and collectDeleteUrl, and
        // both expect an EmptyEntity payload in the reply.
        String url = ApiUrls.collectAddUrl;

        TypeToken<InfoBaseJsonForNew<EmptyEntity>> typeToken = new TypeToken<InfoBaseJsonForNew<EmptyEntity>>() {
        };
        ApiClient.getInstance().post(url, ApiClient.getInstance().buildHeaders(), entity, tag, typeToken.getType(), listener);
    }


    public static void deleteWish(DelWishEntityReq entity, ResultListener<InfoBaseJsonForNew<EmptyEntity>> listener, String tag) {

        String url = ApiUrls.collectDeleteUrl;

        TypeToken<InfoBaseJsonForNew<EmptyEntity>> typeToken = new TypeToken<InfoBaseJsonForNew<EmptyEntity>>() {
        };
        ApiClient.getInstance().post(url, ApiClient.getInstance().buildHeaders(), entity, tag, typeToken.getType(), listener);
    }


    public static void getWishList(QueryWishListEntityRes entity, ResultListener<ArrayBaseJson<WishGoodEntityRes>> listener, String tag) {

        // QueryWishListEntityRes serves as the request here. ParamConverter turns it into query
        // params on collectListUrl, and each reply item is parsed as a WishGoodEntityRes.
        String url = UrlUtils.appendParams(ParamConverter.convert(entity, false), ApiUrls.collectListUrl);

        TypeToken<ArrayBaseJson<WishGoodEntityRes>> typeToken = new TypeToken<ArrayBaseJson<WishGoodEntityRes>>() {
        };
        ApiClient.getInstance().get(url, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }


    public static void updatePassword(UpdatePwdReqEntity entity, ResultListener<InfoBaseJsonForNew<EmptyEntity>> listener, String tag) {

        String url = ApiUrls.pwdUpdateUrl;

        TypeToken<InfoBaseJsonForNew<EmptyEntity>> typeToken = new TypeToken<InfoBaseJsonForNew<EmptyEntity>>() {
        };
        ApiClient.getInstance().post(url, ApiClient.getInstance().buildHeaders(), entity, tag, typeToken.getType(), listener);
    }


    public static void getUserCounts(ResultListener<ArrayBaseJson<UserCountEntityRes>> listener, String tag) {

        // The reply is a list of UserCountEntityRes, fetched with only the URL and headers.
        String url = ApiUrls.centerCountUrl;

        TypeToken<ArrayBaseJson<UserCountEntityRes>> typeToken = new TypeToken<ArrayBaseJson<UserCountEntityRes>>() {
        };
        ApiClient.getInstance().get(url, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }


    public static void getUserInfo(String idToken, ResultListener<InfoBaseJsonForNew<UserEntityRes>> listener, String tag) {

        String url = ApiUrls.googleIdTokenUrl;
        // The token is appended only when non-empty. For idToken "abc" the URL becomes
        // googleIdTokenUrl + "?idTokenString=abc", while null or "" sends the bare URL. The value
        // is concatenated as given, without UrlUtils or ParamConverter.
        if (idToken != null && idToken.length() > 0)
            url += "?idTokenString=" + idToken;

        TypeToken<InfoBaseJsonForNew<UserEntityRes>> typeToken = new TypeToken<InfoBaseJsonForNew<UserEntityRes>>() {
        };
        ApiClient.getInstance().get(url, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }


    public static void getCountValue(ResultListener<InfoBaseJsonForNew<Integer>> listener, String tag) {
        // This uses pointAllUrl, not the pointAllV2Url of getPointHistory, and parses the payload
        // as a single Integer.
        String url = ApiUrls.pointAllUrl;
        TypeToken<InfoBaseJsonForNew<Integer>> typeToken = new TypeToken<InfoBaseJsonForNew<Integer>>() {
        };
        ApiClient.getInstance().get(url, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }
}
