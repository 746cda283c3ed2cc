/*
 * Reports the reply of the token-registration gateway call without parsing it into a model.
 * onComplete casts the payload and passes it to handleJsonResult, which wraps the reply's JSON
 * text in an Api_StringResp. onRawResponse forwards raw responses to the callback. getMethodName
 * supplies the gateway name stamped on each result. With the callback null, nothing is delivered.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_StringResp;

import org.json.JSONObject;

public class TTUserRegisterApnsToken implements JkCallback {
    private String apnsToken = "";
    private JkCallback<Api_StringResp> callback = null;

    private TTUserRegisterApnsToken()
    {

    }
    /**
     * Exposes the gateway method name statically, so it can be read without an instance.
     */
    public static String getMethodName()
    {
        return GateWayMethod.userRegisterApnsToken;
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

        // Success requires a zero status and a payload. The whole JSONObject text becomes
        // resp.value, so the caller receives the raw JSON string, not individual fields.
        if(statusCode ==0 && data != null){
            try {
                String jsonStr = data.toString();
                Api_StringResp resp = new Api_StringResp();
                resp.value = jsonStr;
                resp.methodname = getMethodName();
                callback.onComplete(statusCode,resp);
                return;
            } catch (Exception e) {
                // Any exception while building the result is reported as a null result with the
                // same status.
                callback.onComplete(statusCode,null);
                return;
            }
        }

        // A non-zero status or a missing payload ends here with a null result.
        callback.onComplete(statusCode,null);
    }
}
