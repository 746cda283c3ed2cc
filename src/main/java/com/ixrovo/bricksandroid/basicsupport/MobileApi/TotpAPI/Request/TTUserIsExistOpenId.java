/*
 * Turns a JSON reply into an Api_BoolResp for a typed caller callback. onComplete casts the
 * payload to JSONObject, and handleJsonResult parses it with GsonUtil and forwards it.
 * onRawResponse hands the unparsed response to the same callback. While the callback field is
 * null, raw responses report false and parsed results are silently dropped.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_BoolResp;
import com.ixrovo.support.util.GsonUtil;

import org.json.JSONObject;

public class TTUserIsExistOpenId implements JkCallback {
    private JkCallback<Api_BoolResp> callback = null;

    private TTUserIsExistOpenId()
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

        // A null payload is forwarded as a null result, keeping the status code so the caller
        // still learns the outcome.
        if(data == null){
            callback.onComplete(statusCode,null);
            return ;
        }

        Api_BoolResp resp = GsonUtil.fromJson(data,Api_BoolResp.class);

        // methodname is stamped only when status is zero and parsing produced an object. Otherwise
        // the possibly null resp goes out unchanged.
        if (statusCode ==0 && resp != null){
            resp.methodname = GateWayMethod.userIsExistOpenId;
            callback.onComplete(statusCode,resp);
            return ;
        }
        callback.onComplete(statusCode,resp);
    }
}
