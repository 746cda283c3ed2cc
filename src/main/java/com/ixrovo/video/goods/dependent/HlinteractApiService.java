/*
 * Sends one interaction record through the shared network service. doMyInteract turns its four
 * numeric arguments into string parameters and sends them under the doMyInteract API name. The
 * listener then receives the parsed Api_HLINTERACT_DoInteractResult. The constants name the
 * infoType, action and type values callers pass in.
 */
package com.ixrovo.video.goods.dependent;

import android.content.Context;

import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.video.goods.entities.Api_HLINTERACT_DoInteractResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Records what the user does with a show's goods (the interaction service on the API gateway).
 */
public class HlinteractApiService {

    public static final String API_DO_MY_INTERACT = "hlinteract.doMyInteract";

    public static final int INFO_TYPE_LIVE = 1;
    public static final int ACTION_ON = 1;

    public static final int TYPE_DETAIL = 1;
    public static final int TYPE_ADD_TO_CART = 2;
    public static final int TYPE_ORDER = 3;
    public static final int TYPE_CART = 4;

    public static void doMyInteract(Context context, long infoId, int infoType, int action, int type,
                                    NetworkService.OnResponseListener<Api_HLINTERACT_DoInteractResult> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("infoId", String.valueOf(infoId));
        params.put("infoType", String.valueOf(infoType));
        params.put("action", String.valueOf(action));
        params.put("type", String.valueOf(type));
        // Every value goes as its decimal string. For example, infoId 42 with TYPE_ADD_TO_CART
        // becomes infoId "42" and type "2".
        ServiceManager.get().getNetworkService().sendRequest(context, API_DO_MY_INTERACT, params, 0,
                Api_HLINTERACT_DoInteractResult.class, listener);
    }
}
