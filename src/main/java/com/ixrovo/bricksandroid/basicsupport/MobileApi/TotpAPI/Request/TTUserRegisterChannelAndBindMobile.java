/*
 * Turns the reply of a channel-registration-with-mobile call into an Api_USER_LoginResp and, on
 * success, stores the login and phone number. onComplete casts the payload to JSONObject for
 * handleJsonResult, which parses it with GsonUtil. onRawResponse hands raw responses directly to
 * the callback. Everything is skipped while the callback is null.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.support.util.GsonUtil;

import org.json.JSONObject;

public class TTUserRegisterChannelAndBindMobile implements JkCallback {
    /**
     * Defaults to an empty string, so an unassigned phone is saved as "" rather than null.
     */
    private String mobilePhone = "";
    private JkCallback<Api_USER_LoginResp> callback = null;

    private TTUserRegisterChannelAndBindMobile()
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

        if(data == null){
            callback.onComplete(statusCode,null);
            return ;
        }

        Api_USER_LoginResp resp = GsonUtil.fromJson(data,Api_USER_LoginResp.class);

        if (statusCode ==0 && resp != null){

            // The login is persisted only with a non-empty token and a uid other than -1, and the
            // phone is stored afterwards. When the server reports status 0 but the token or uid is
            // unusable, the status is rewritten to -1 and the parsed response is still passed
            // along. This differs from QQ login, which sends null.
            if(!TextUtils.isEmpty(resp.token)&&resp.uid!=-1) {
                MobileApiConfig.GetInstant().saveLoginModel(resp);
                MobileApiConfig.GetInstant().setMobilePhone(mobilePhone);
                callback.onComplete(statusCode, resp);
            }else {
                callback.onComplete(-1, resp);
            }
            return ;
        }
        // Non-zero statuses forward the parsed, possibly null, response without saving anything.
        callback.onComplete(statusCode,resp);
    }
}
