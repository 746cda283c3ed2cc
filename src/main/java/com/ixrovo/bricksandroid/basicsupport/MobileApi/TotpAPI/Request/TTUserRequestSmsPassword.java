/*
 * Requests an SMS password for a phone number and reports the reply as an
 * Api_USER_UpstreamSmsInfo. requestSmsPassword builds the request and attaches a fresh instance
 * holding the caller's callback before ASyncApiRequest.send. Raw responses are forwarded through
 * onRawResponse. onComplete casts the payload and hands it to handleJsonResult for GsonUtil
 * parsing. No result reaches the caller while the callback is null.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_UpstreamSmsInfo;
import com.ixrovo.support.util.GsonUtil;

import org.json.JSONObject;

public class TTUserRequestSmsPassword implements JkCallback {

    private JkCallback<Api_USER_UpstreamSmsInfo> callback = null;

    private TTUserRequestSmsPassword()
    {

    }

    /**
     * The instance is created and given the callback before the request is sent, so the callback
     * is in place by the time a response arrives.
     */
    public static void requestSmsPassword(String phoneNumber, JkCallback<Api_USER_UpstreamSmsInfo> callback)
    {
        TTUserRequestSmsPassword message = new TTUserRequestSmsPassword();
        message.callback = callback;
        JkRequest.Builder builder = new JkRequest.Builder();
        // Besides the phone number under "mobile", every request carries scenario "LOGIN" and
        // templateId "1", whatever the caller wants.
        builder.setApiName(GateWayMethod.userRequestSmsPassword).putParam("mobile", phoneNumber)
                .putParam("scenario", "LOGIN")
                .putParam("templateId", "1");
        ASyncApiRequest.send(builder.build(),message);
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

        if(callback == null){
            return ;
        }

        // A null payload still produces a callback, with a null result and the received status.
        if(data == null){
            callback.onComplete(statusCode,null);
            return ;
        }

        Api_USER_UpstreamSmsInfo resp = GsonUtil.fromJson(data,Api_USER_UpstreamSmsInfo.class);

        // Unlike the other requests, the parsed object is forwarded whatever the status code, with
        // no methodname stamping or further checks.
        callback.onComplete(statusCode,resp);
    }
}
