/*
 * Builds the parameters for two ad-router gateway calls and sends each through the network service
 * from ServiceManager, which parses the answer into the given response class and hands it to the
 * listener. The goods-list call packs its whole request object into one JSON string, while the
 * coupon call sends its two values as separate parameters.
 */
package com.ixrovo.video.goods.dependent;

import android.content.Context;

import com.google.gson.Gson;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.video.goods.entities.Api_ADROUTER_AdGoodsListRequest;
import com.ixrovo.video.goods.entities.Api_ADROUTER_AdGoodsResponse;
import com.ixrovo.video.goods.entities.Api_ADROUTER_AdReceiveCouponResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad router's goods calls on the API gateway: a show's goods list and taking a coupon.
 */
public class AdRouterApiSerevice {

    public static final String API_GET_AD_GOODS_LIST = "adrouter.getAdGoodsList";
    public static final String API_RECEIVE_COUPON = "adrouter.receiveCoupon";

    /**
     * The request goes as JSON in "request".
     */
    public static void getAdGoodsList(Context context, Api_ADROUTER_AdGoodsListRequest request,
                                      NetworkService.OnResponseListener<Api_ADROUTER_AdGoodsResponse> listener) {
        Map<String, String> params = new HashMap<>();
        // A new Gson is made for each call; Gson leaves null fields out of the JSON by default.
        params.put("request", new Gson().toJson(request));
        ServiceManager.get().getNetworkService().sendRequest(context, API_GET_AD_GOODS_LIST, params, 0,
                Api_ADROUTER_AdGoodsResponse.class, listener);
    }

    /**
     * bizKey names the show the coupon is taken in ("outBizType_bizId").
     */
    public static void receiveCoupon(Context context, String couponId, String bizKey,
                                     NetworkService.OnResponseListener<Api_ADROUTER_AdReceiveCouponResponse> listener) {
        Map<String, String> params = new HashMap<>();
        // A null couponId or bizKey goes into the map as null.
        params.put("couponId", couponId);
        // E.g. outBizType "live" with bizId "123" gives the bizKey "live_123".
        params.put("bizKey", bizKey);
        ServiceManager.get().getNetworkService().sendRequest(context, API_RECEIVE_COUPON, params, 0,
                Api_ADROUTER_AdReceiveCouponResponse.class, listener);
    }
}
