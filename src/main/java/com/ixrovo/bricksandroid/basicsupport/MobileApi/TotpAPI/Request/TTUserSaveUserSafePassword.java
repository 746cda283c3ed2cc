/*
 * Saves a user's safe password through the gateway and reports the result as an Api_BoolResp.
 * saveUserSafePassword puts the password into the request under "safePassword" and sends it with a
 * fresh instance carrying the caller's callback. Replies come back either raw, through
 * onRawResponse straight to the callback, or as JSON, through onComplete into handleJsonResult,
 * which parses with GsonUtil. Both paths require the callback field to be non-null.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_BoolResp;
import com.ixrovo.support.util.GsonUtil;

import org.json.JSONObject;

public class TTUserSaveUserSafePassword implements JkCallback {

    private JkCallback<Api_BoolResp> callback = null;

    private TTUserSaveUserSafePassword()
    {

    }

    /**
     * The password is passed as a plain request parameter. Each call binds its callback to a new
     * instance, so concurrent saves do not share state.
     */
    public static void saveUserSafePassword(String safePassword, JkCallback<Api_BoolResp> callback)
    {

        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName(GateWayMethod.userSaveUserSafePassword).putParam("safePassword", safePassword);

        TTUserSaveUserSafePassword message = new TTUserSaveUserSafePassword();
        message.callback = callback;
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

        if(callback ==null){
            return ;
        }

        // With no payload, the caller gets a null result and the status code.
        if(data == null){
            callback.onComplete(statusCode,null);
            return ;
        }

        Api_BoolResp resp = GsonUtil.fromJson(data,Api_BoolResp.class);

        // methodname is stamped only when the status is zero and parsing succeeded. Every other
        // case forwards resp as produced, which can be null.
        if (statusCode ==0 && resp != null){
            resp.methodname = GateWayMethod.userSaveUserSafePassword ;
            callback.onComplete(statusCode,resp);
            return ;
        }
        callback.onComplete(statusCode,resp);
    }
}
