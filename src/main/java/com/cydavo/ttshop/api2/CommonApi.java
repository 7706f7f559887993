/*
 * Each method fetches one kind of shared reference data, or uploads files, through the ApiClient
 * singleton, passing the caller's tag and a ResultListener that receives the parsed reply. Most
 * calls are GETs with buildHeaders() and a TypeToken for the reply wrapper. fetchToken instead
 * takes its headers from the caller, and geocodeAddress goes through send with its own
 * PlainResponseCallback. The two upload methods wrap the files in a MultipartFormEntity. No state
 * is kept between calls.
 */
package com.cydavo.ttshop.api2;

import com.google.gson.reflect.TypeToken;
import com.cydavo.http.entity.FormFileEntity;
import com.cydavo.http.entity.MultipartFormEntity;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.http.util.ParamConverter;
import com.cydavo.shop.base.entity.db.StorageEntityRes;
import com.cydavo.shop.base.entity.request.QuestionTypeReq;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.response.QuestionTypeListRes;
import com.cydavo.shop.base.entity.responsenew.CountryEntityRes;
import com.cydavo.shop.base.entity.responsenew.CurrencyEntityRes;
import com.cydavo.shop.base.entity.responsenew.GeocodeEntity;
import com.cydavo.shop.base.entity.responsenew.LanguageEntityRes;
import com.cydavo.shop.base.entity.responsenew.ProvinceEntityRes;
import com.cydavo.ttshop.api.ApiClient;
import com.cydavo.ttshop.api.ApiUrls;
import com.cydavo.ttshop.api.PlainResponseCallback;
import com.cydavo.ttshop.api.UrlUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共数据接口: 访问令牌, 国家, 省份, 语言, 币种, 仓库, 参数, 地址联想和文件上传
 */
public class CommonApi {

    /**
     * 获取访问令牌。请求头由调用方给出(带设备信息), 地址必须是 unaccessTokenUrl 本身,
     * ResponseCallback 据此判断不再为它刷新令牌。
     */
    public static void fetchToken(Map<String, String> headers, ResultListener<InfoBaseJsonForNew<String>> listener, String tag) {
        // This is the only method in this class that does not use buildHeaders; the caller's map
        // is sent as given.
        String requestUrl = ApiUrls.unaccessTokenUrl;
        TypeToken<InfoBaseJsonForNew<String>> typeToken = new TypeToken<InfoBaseJsonForNew<String>>() {
        };
        ApiClient.getInstance().get(requestUrl, headers, null, tag, typeToken.getType(), listener);
    }

    /**
     * Countries, languages and currencies are plain GETs with no parameters, each parsed as a list
     * through ArrayBaseJson.
     */
    public static void loadCountries(ResultListener<ArrayBaseJson<CountryEntityRes>> listener, String tag) {
        String requestUrl = ApiUrls.countryUrl;
        TypeToken<ArrayBaseJson<CountryEntityRes>> typeToken = new TypeToken<ArrayBaseJson<CountryEntityRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * 国家id直接接在 provinceUrl 后面
     */
    public static void loadProvinces(int countryId, ResultListener<ArrayBaseJson<ProvinceEntityRes>> listener, String tag) {
        // The id is appended as decimal text with no separator; for example, 86 gives provinceUrl
        // immediately followed by 86. provinceUrl must therefore end exactly where the id belongs.
        String requestUrl = ApiUrls.provinceUrl + countryId;
        TypeToken<ArrayBaseJson<ProvinceEntityRes>> typeToken = new TypeToken<ArrayBaseJson<ProvinceEntityRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    public static void loadLanguages(ResultListener<ArrayBaseJson<LanguageEntityRes>> listener, String tag) {
        String requestUrl = ApiUrls.languageUrl;
        TypeToken<ArrayBaseJson<LanguageEntityRes>> typeToken = new TypeToken<ArrayBaseJson<LanguageEntityRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    public static void loadCurrencies(ResultListener<ArrayBaseJson<CurrencyEntityRes>> listener, String tag) {
        String requestUrl = ApiUrls.currencyUrl;
        TypeToken<ArrayBaseJson<CurrencyEntityRes>> typeToken = new TypeToken<ArrayBaseJson<CurrencyEntityRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * 仓库列表
     */
    public static void loadStorages(ResultListener<ArrayBaseJson<StorageEntityRes>> listener, String tag) {
        // The storage list is read from categoriesStorageUrl and parsed as a list of
        // StorageEntityRes.
        String requestUrl = ApiUrls.categoriesStorageUrl;
        TypeToken<ArrayBaseJson<StorageEntityRes>> typeToken = new TypeToken<ArrayBaseJson<StorageEntityRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * 按类型查询参数列表, 如问题类型 "QUESTION-TYPE"
     */
    public static void loadQuestionTypes(QuestionTypeReq request, ResultListener<ArrayBaseJson<QuestionTypeListRes>> listener, String tag) {
        // The QuestionTypeReq is flattened into the query the same way the category and cart
        // queries are.
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(request, false), ApiUrls.parameterWhereUrl);
        TypeToken<ArrayBaseJson<QuestionTypeListRes>> typeToken = new TypeToken<ArrayBaseJson<QuestionTypeListRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * 地址联想。回复没有 ret 等公共字段, 整个回复解析成 GeocodeEntity, 所以用 PlainResponseCallback。
     */
    public static void geocodeAddress(String input, ResultListener<GeocodeEntity> listener, String tag, String countryShortName) {
        // The LinkedHashMap keeps insertion order, so input comes before country in the parameters
        // handed to ParamConverter.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("input", input);
        params.put("country", countryShortName);
        // Both values go through ParamConverter and UrlUtils.appendParams rather than the plain
        // concatenation used for the id-based URLs in this class.
        String requestUrl = UrlUtils.appendParams(ParamConverter.convert(params, false), ApiUrls.geocodeUrl);
        TypeToken<GeocodeEntity> typeToken = new TypeToken<GeocodeEntity>() {
        };
        // The type goes to the callback, not to send, whose type argument is null. The callback
        // parses the whole body itself and also receives the request URL.
        ApiClient.getInstance().send(0, requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, null,
                new PlainResponseCallback<GeocodeEntity>(listener, typeToken.getType(), requestUrl));
    }

    /**
     * 上传一个文件, data 为文件地址
     */
    public static void uploadFile(FormFileEntity file, ResultListener<InfoBaseJsonForNew<String>> listener, String tag) {
        // A single file is wrapped in a one-element list so it travels in the same multipart body
        // shape as in uploadFiles. Only the target URL and the reply type differ.
        List<FormFileEntity> files = new ArrayList<>();
        files.add(file);
        MultipartFormEntity body = new MultipartFormEntity();
        body.setFileList(files);
        TypeToken<InfoBaseJsonForNew<String>> typeToken = new TypeToken<InfoBaseJsonForNew<String>>() {
        };
        ApiClient.getInstance().upload(ApiUrls.uploadUrl, ApiClient.getInstance().buildHeaders(), body, tag, typeToken.getType(), listener);
    }

    /**
     * 批量上传文件, data 为各文件地址
     */
    public static void uploadFiles(List<FormFileEntity> files, ResultListener<InfoBaseJsonForNew<List<String>>> listener, String tag) {
        MultipartFormEntity body = new MultipartFormEntity();
        // The caller's list is handed to the body as it is, and the reply's data is parsed as a
        // list of strings.
        body.setFileList(files);
        TypeToken<InfoBaseJsonForNew<List<String>>> typeToken = new TypeToken<InfoBaseJsonForNew<List<String>>>() {
        };
        ApiClient.getInstance().upload(ApiUrls.uploadBatchUrl, ApiClient.getInstance().buildHeaders(), body, tag, typeToken.getType(), listener);
    }
}
