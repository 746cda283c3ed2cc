/*
 * Wraps the two cart calls, which are independent of each other. Each builds a string parameter
 * map, sends it through the shared network service under its API name, and lets the listener
 * receive the parsed answer. That answer is Api_PIGGY_CartNumDTO for the count and Api_BoolResp
 * for adding.
 */
package com.ixrovo.video.goods.dependent;

import android.content.Context;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_BoolResp;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.video.goods.entities.Api_PIGGY_CartNumDTO;

import java.util.HashMap;
import java.util.Map;

/**
 * The shopping cart calls on the API gateway.
 */
public class PiggyApiService {

    public static final String API_GET_BIZ_CART_NUM = "piggy.getBizCartNum";
    public static final String API_ADD_TO_CART = "piggy.addToCart";

    public static void getBizCartNum(Context context, String outBizType,
                                     NetworkService.OnResponseListener<Api_PIGGY_CartNumDTO> listener) {
        Map<String, String> params = new HashMap<>();
        // The business type goes unchanged into the outBizType parameter, so the count is for that
        // business only.
        params.put("outBizType", outBizType);
        ServiceManager.get().getNetworkService().sendRequest(context, API_GET_BIZ_CART_NUM, params, 0,
                Api_PIGGY_CartNumDTO.class, listener);
    }

    /**
     * Adds one of the product (of the store) to the cart of the business, from the given source.
     */
    public static void addToCart(Context context, long productId, long storeId, String outBizType, String source,
                                 NetworkService.OnResponseListener<Api_BoolResp> listener) {
        Map<String, String> params = new HashMap<>();
        // Ids go as decimal strings, so productId 1001 and storeId 7 become "1001" and "7".
        // outBizType and source go as given.
        params.put("productId", String.valueOf(productId));
        params.put("storeId", String.valueOf(storeId));
        params.put("outBizType", outBizType);
        params.put("source", source);
        ServiceManager.get().getNetworkService().sendRequest(context, API_ADD_TO_CART, params, 0,
                Api_BoolResp.class, listener);
    }
}
