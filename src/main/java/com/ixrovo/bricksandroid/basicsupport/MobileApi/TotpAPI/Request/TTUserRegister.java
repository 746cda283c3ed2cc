/*
 * Turns a registration reply into an Api_USER_RegisterResp and, on success, stores the new session
 * and phone number. onComplete casts the payload to JSONObject for handleJsonResult, which parses
 * it with GsonUtil. onRawResponse forwards raw responses to the callback unchanged. Both paths
 * need the callback field set.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_RegisterResp;
import com.ixrovo.support.util.GsonUtil;

import org.json.JSONObject;

public class TTUserRegister implements JkCallback {

    /**
     * Written to MobileApiConfig after a successful registration. If it was never assigned, null
     * is stored.
     */
    private String mobilePhone;
    private JkCallback<Api_USER_RegisterResp> callback = null;

    private TTUserRegister()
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

        Api_USER_RegisterResp resp = GsonUtil.fromJson(data,Api_USER_RegisterResp.class);

        // The status is copied into m_iCode. The result is persisted only with a non-empty token
        // and a uid other than -1. Saving the register model comes before setting the phone, and
        // both come before the callback, so the caller sees stored state. A zero status with an
        // unusable token or uid yields a null result.
        if (statusCode ==0 && resp != null){
            resp.m_iCode = statusCode;
            if(!TextUtils.isEmpty(resp.token)&&resp.uid!=-1) {
                MobileApiConfig.GetInstant().saveRegisterModel(resp);
                MobileApiConfig.GetInstant().setMobilePhone(mobilePhone);
                callback.onComplete(statusCode, resp);
            }else {
                callback.onComplete(statusCode, null);
            }
            return ;
        }
        callback.onComplete(statusCode,resp);
    }
}
