/*
 * Requests shipping prices. getShipPrice posts the entity as the request body to shippingUrl, with
 * headers freshly built by the ApiClient singleton. A TypeToken parses the reply into an
 * ArrayBaseJson of ShippingEntity items for the listener.
 */
package com.cydavo.ttshop.api2;

import com.google.gson.reflect.TypeToken;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.request.GetShipPriceEntityReq;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.ShippingEntity;
import com.cydavo.ttshop.api.ApiClient;
import com.cydavo.ttshop.api.ApiUrls;

/**
 * 物流模块请求
 */

public class ShippingRequests {


    public static void getShipPrice(GetShipPriceEntityReq entity, ResultListener<ArrayBaseJson<ShippingEntity>> listener, String tag) {

        String url = ApiUrls.shippingUrl;

        TypeToken<ArrayBaseJson<ShippingEntity>> typeToken = new TypeToken<ArrayBaseJson<ShippingEntity>>() {
        };
        ApiClient.getInstance().post(url, ApiClient.getInstance().buildHeaders(), entity, tag, typeToken.getType(), listener);
    }


}
