/*
 * Sends one asynchronous gateway call per use. The static entry point builds a private instance
 * that holds the caller's callback and sends mobile, type and channelType as parameters. It then
 * passes the instance as the request's raw callback, which maps the JSON result to the model
 * before the caller sees it.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_SmsBindMobileResp;
import com.ixrovo.support.util.GsonUtil;

import org.json.JSONObject;

/**
 * Asks for the SMS code that binds a mobile to the user (type REGISTER or CHANGE) for a channel;
 * the answer is passed on parsed, with its status code.
 */
public class TTUserGetSmsPasswordWithBindMobile implements JkCallback {

    /**
     * Stays null when the caller passes none; onComplete then does nothing and onRawResponse
     * returns false.
     */
    private JkCallback<Api_USER_SmsBindMobileResp> callback = null;

    /**
     * Private, so instances come only from the static method, which always sets the callback
     * before sending.
     */
    private TTUserGetSmsPasswordWithBindMobile() {
    }

    public static void fetchSmsPasswordWithBindMobile(String mobile, String type, String channelType,
                                                      JkCallback<Api_USER_SmsBindMobileResp> callback) {
        TTUserGetSmsPasswordWithBindMobile message = new TTUserGetSmsPasswordWithBindMobile();
        message.callback = callback;
        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName(GateWayMethod.userGetSmsPasswordWithBindMobile)
                .putParam("mobile", mobile)
                .putParam("type", type)
                .putParam("channelType", channelType);
        ASyncApiRequest.send(builder.build(), message);
    }

    @Override
    public void onComplete(int statusCode, Object data) {
        if (callback == null) {
            return;
        }
        // The raw result is taken to be a JSONObject; a null result passes on as a null model,
        // together with the status code.
        callback.onComplete(statusCode, data == null ? null : GsonUtil.fromJson((JSONObject) data, Api_USER_SmsBindMobileResp.class));
    }

    @Override
    public boolean onRawResponse(JkResponse responseData) {
        return callback != null && callback.onRawResponse(responseData);
    }
}
