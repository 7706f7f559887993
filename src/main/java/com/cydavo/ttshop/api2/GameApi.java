/*
 * Each method sends one GET to a game endpoint through the ApiClient singleton, with the default
 * headers and the caller's tag. The reply, parsed by the method's TypeToken, goes to the listener.
 * Where a method takes input, it is an integer appended straight to the URL as the single query
 * parameter. The point exchange is also a bare GET with no body.
 */
package com.cydavo.ttshop.api2;

import com.google.gson.reflect.TypeToken;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.GamePointEntityRes;
import com.cydavo.shop.base.entity.responsenew.GamePointTotalRes;
import com.cydavo.shop.base.entity.responsenew.GameRankEntityRes;
import com.cydavo.ttshop.api.ApiClient;
import com.cydavo.ttshop.api.ApiUrls;

/**
 * 活动游戏接口: 分数上报, 剩余次数, 榜单, 积分记录, 积分总数和积分兑换
 */
public class GameApi {

    /**
     * 上报一局的分数, data 为本局得到的积分(整数文本)
     */
    public static void reportTurnPoints(int point, ResultListener<InfoBaseJsonForNew<String>> listener, String tag) {
        // The int is written as decimal text; for example, 120 gives ?point=120, and a negative
        // value is sent with its minus sign.
        String requestUrl = ApiUrls.gameTurnPointAddUrl + "?point=" + point;
        TypeToken<InfoBaseJsonForNew<String>> typeToken = new TypeToken<InfoBaseJsonForNew<String>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * 用户剩余可玩次数
     */
    public static void loadGameChances(ResultListener<InfoBaseJsonForNew<Integer>> listener, String tag) {
        String requestUrl = ApiUrls.gameTurnCountUrl;
        // The remaining count arrives as an Integer in data, so the reply's data field is parsed
        // as a JSON number.
        TypeToken<InfoBaseJsonForNew<Integer>> typeToken = new TypeToken<InfoBaseJsonForNew<Integer>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * 积分榜单的前 top 名
     */
    public static void loadGameRank(int top, ResultListener<ArrayBaseJson<GameRankEntityRes>> listener, String tag) {
        // top sets how many rank entries are requested; for example, 10 gives ?top=10.
        String requestUrl = ApiUrls.gameTurnMaxTopUrl + "?top=" + top;
        TypeToken<ArrayBaseJson<GameRankEntityRes>> typeToken = new TypeToken<ArrayBaseJson<GameRankEntityRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * 游戏积分兑换记录
     */
    public static void loadGamePoints(ResultListener<ArrayBaseJson<GamePointEntityRes>> listener, String tag) {
        String requestUrl = ApiUrls.gamePointListUrl;
        TypeToken<ArrayBaseJson<GamePointEntityRes>> typeToken = new TypeToken<ArrayBaseJson<GamePointEntityRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    public static void loadGamePointTotal(ResultListener<InfoBaseJsonForNew<GamePointTotalRes>> listener, String tag) {
        String requestUrl = ApiUrls.gamePointTotalUrl;
        // The total comes back as a single object rather than a list, which is why
        // InfoBaseJsonForNew is used here instead of ArrayBaseJson.
        TypeToken<InfoBaseJsonForNew<GamePointTotalRes>> typeToken = new TypeToken<InfoBaseJsonForNew<GamePointTotalRes>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }

    /**
     * 把游戏积分兑换成商城积分, data 为兑换到的积分
     */
    public static void exchangeGamePoints(ResultListener<InfoBaseJsonForNew<Integer>> listener, String tag) {
        // No amount or body is sent; the call is a bare GET on gamePointExchangeUrl with the
        // default headers.
        String requestUrl = ApiUrls.gamePointExchangeUrl;
        TypeToken<InfoBaseJsonForNew<Integer>> typeToken = new TypeToken<InfoBaseJsonForNew<Integer>>() {
        };
        ApiClient.getInstance().get(requestUrl, ApiClient.getInstance().buildHeaders(), null, tag, typeToken.getType(), listener);
    }
}
