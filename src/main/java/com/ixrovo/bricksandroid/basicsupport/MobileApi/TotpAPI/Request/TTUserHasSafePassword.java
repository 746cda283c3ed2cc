/*
 * Turns a JSON reply into an Api_BoolResp for a typed caller callback. onComplete casts the
 * payload to JSONObject and passes it to handleJsonResult, which parses it with GsonUtil and
 * forwards it. onRawResponse passes the unparsed response straight through. Both paths depend on
 * the callback field: while it is null, raw responses report false and parsed results are dropped.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_BoolResp;
import com.ixrovo.support.util.GsonUtil;

import org.json.JSONObject;

public class TTUserHasSafePassword implements JkCallback {

    private JkCallback<Api_BoolResp> callback = null;

    private TTUserHasSafePassword()
    {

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

        // A missing payload still reaches the caller, as a null result with the original status
        // code.
        if(data == null){
            callback.onComplete(statusCode,null);
            return ;
        }

        Api_BoolResp resp = GsonUtil.fromJson(data,Api_BoolResp.class);

        // Only a zero status with a parsed object gets methodname stamped, so the caller can tell
        // which gateway call answered. Any other status forwards resp as parsed, which may be
        // null.
        if (statusCode ==0 && resp != null){
            resp.methodname = GateWayMethod.userHasSafePassword;
            callback.onComplete(statusCode,resp);
            return ;
        }
        callback.onComplete(statusCode,resp);
    }
}
