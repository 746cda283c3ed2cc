/*
 * Logs a user in with a QQ access token and, on success, persists the session. loginByQQ sends the
 * token through ASyncApiRequest.send, with a fresh instance carrying the caller's callback. Raw
 * responses go straight to the callback via onRawResponse. onComplete casts the payload and lets
 * handleJsonResult parse an Api_USER_LoginResp. That response is saved into MobileApiConfig,
 * tagged with the QQ user source, only when it carries a usable token and uid. Nothing is
 * delivered while the callback is null.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.support.util.GsonUtil;

import org.json.JSONObject;

public class TTUserQQLogin implements JkCallback{
    private JkCallback<Api_USER_LoginResp> callback = null;

    private TTUserQQLogin()
    {

    }

    /**
     * accessToken is sent as the only request parameter, under the key "accessToken".
     */
    public static void loginByQQ(String accessToken, JkCallback<Api_USER_LoginResp> callback)
    {
        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName(GateWayMethod.userQqLogin)
                .putParam("accessToken",accessToken);

        TTUserQQLogin message = new TTUserQQLogin();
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

        // A missing payload yields a null result with the original status code.
        if(data == null){
            callback.onComplete(statusCode,null);
            return ;
        }

        Api_USER_LoginResp resp = GsonUtil.fromJson(data,Api_USER_LoginResp.class);

        if (statusCode ==0 && resp != null){

            // A zero status alone is not enough: the token must be non-empty and uid must not be
            // -1. Only then is the login saved, with USER_SOURCE.QQ's ordinal as its source.
            // Otherwise the caller receives status 0 with a null result, so it must check for null
            // even on status 0.
            if(!TextUtils.isEmpty(resp.token)&&resp.uid!=-1) {
                MobileApiConfig.GetInstant().saveLoginModel(resp, ConfigReader.USER_SOURCE.QQ.ordinal());
                callback.onComplete(statusCode, resp);
            }else {
                callback.onComplete(statusCode, null);
            }
            return ;
        }
        // Non-zero statuses skip saving and forward the parsed response, which may be null.
        callback.onComplete(statusCode,resp);
    }
}
