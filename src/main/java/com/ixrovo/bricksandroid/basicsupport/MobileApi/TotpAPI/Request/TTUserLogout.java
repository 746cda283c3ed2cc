/*
 * Sends a logout request and reports its result as an Api_BoolResp. logout builds the request,
 * attaches a fresh instance holding the caller's callback, and hands both to
 * ASyncApiRequest.sendInstant. The response comes back through onRawResponse, which delegates
 * straight to the callback, or through onComplete, which casts the payload and lets
 * handleJsonResult parse it with GsonUtil. A null callback means raw responses return false and
 * parsed results are ignored.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import android.text.format.DateUtils;

import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_BoolResp;
import com.ixrovo.support.util.GsonUtil;

import org.json.JSONObject;

public class TTUserLogout implements JkCallback {
    private JkCallback<Api_BoolResp> callback = null;

    private TTUserLogout()
    {

    }
    /**
     * Each call creates its own instance, so the callback is bound to this one request only.
     */
    public static void logout(JkCallback<Api_BoolResp> callback)
    {
        JkRequest.Builder builder = new JkRequest.Builder();
        // The connect timeout is 2 × SECOND_IN_MILLIS = 2000 ms and the read timeout 4 ×
        // SECOND_IN_MILLIS = 4000 ms. No parameters are added beyond the API name.
        builder.setApiName(GateWayMethod.userLogout).setConnectTimeout(2* DateUtils.SECOND_IN_MILLIS)
                .setReadTimeout(4* DateUtils.SECOND_IN_MILLIS);

        TTUserLogout message = new TTUserLogout();
        message.callback = callback;
        ASyncApiRequest.sendInstant(builder.build(),message);
    }
    @Override
    public void onComplete(int statusCode,Object data) {
        handleJsonResult(statusCode,(JSONObject) data);
    }

    @Override
    public boolean onRawResponse(JkResponse responseData) {
        if(callback != null)
        {
            return callback.onRawResponse(responseData);
        }
        return false;
    }

    public void handleJsonResult(int statusCode,JSONObject data) {

        if(callback ==null){
            return ;
        }

        // With no payload, the caller gets null plus the status code rather than silence.
        if(data == null){
            callback.onComplete(statusCode,null);
            return ;
        }

        Api_BoolResp resp = GsonUtil.fromJson(data,Api_BoolResp.class);

        // methodname is set only on a zero status with a parsed object. Other statuses pass resp
        // through as parsed, possibly null.
        if (statusCode ==0 && resp != null){
            resp.methodname = GateWayMethod.userLogout ;
            callback.onComplete(statusCode,resp);
            return ;
        }
        callback.onComplete(statusCode,resp);
    }
}
