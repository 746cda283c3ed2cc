/*
 * Asks the gateway to check an SMS password for a mobile number and reports the result as an
 * Api_BoolResp. verifySmsPassword builds the request, creates a new instance holding the caller's
 * callback, and sends it. Raw responses are forwarded to that callback, and the parsed body
 * arrives through onComplete and then handleResponse. Nothing is written to local configuration.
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

public class TTUserVerifySmsPassword implements JkCallback{

    private JkCallback<Api_BoolResp> callback = null;

    @Override
    public void onComplete(int what, Object obj) {
        handleResponse(what, (JSONObject)obj);
    }

    private TTUserVerifySmsPassword() {
    }

    public static void verifySmsPassword(String phoneNumber, String smsPassword, JkCallback<Api_BoolResp> cb) {
        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName(GateWayMethod.userVerifySmsPassword)
                .putParam("mobile", phoneNumber)
                .putParam("smsPassword", smsPassword);
        TTUserVerifySmsPassword request = new TTUserVerifySmsPassword();
        request.callback = cb;

        ASyncApiRequest.send(builder.build(),request);
    }

    @Override
    public boolean onRawResponse(JkResponse response) {
        if (callback != null) {
            return callback.onRawResponse(response);
        }

        return false;
    }

    public void handleResponse(int what, JSONObject content) {
        // Without a callback the reply is dropped, since no other member reads it.
        if (null == callback) {
            return;
        }

        if (null == content) {
            callback.onComplete(what, null);
            return;
        }

       Api_BoolResp resp=GsonUtil.fromJson(content, Api_BoolResp.class);

        if (what == 0 && resp != null) {
            // Only a parsed success result gets methodname set to the gateway method constant,
            // while a failure result keeps whatever the body carried. Both branches pass the same
            // code through unchanged.
            resp.methodname = GateWayMethod.userVerifySmsPassword;
            callback.onComplete(what, resp);
        } else {
            callback.onComplete(what, resp);
        }
    }

}
