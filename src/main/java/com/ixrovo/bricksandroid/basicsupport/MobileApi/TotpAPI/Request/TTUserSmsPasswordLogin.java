/*
 * Sends an SMS-password login for a phone number through ASyncApiRequest and routes the gateway's
 * reply back to one caller-supplied JkCallback. The static requestSmsPasswordLogin creates a fresh
 * instance for each call, stores the phone number and callback on it, and passes that instance as
 * the request's callback. onRawResponse forwards raw responses unchanged, and onComplete hands the
 * JSON body to handleResponse. A code of 0 with a parsed body makes MobileApiConfig record the
 * login model and the phone number before the caller is told.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.support.util.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TTUserSmsPasswordLogin implements JkCallback {

    private String phoneNumber = "";
    private JkCallback<Api_USER_LoginResp> callback = null;

    @Override
    public void onComplete(int what, Object obj) {
        handleResponse(what, (JSONObject) obj);
    }

    private TTUserSmsPasswordLogin() {
    }

    public static void requestSmsPasswordLogin(String phoneNumber, String smsPassword, String jtSafeKey, JkCallback<Api_USER_LoginResp> cb) {
        TTUserSmsPasswordLogin request = new TTUserSmsPasswordLogin();
        // The number is kept on the instance because handleResponse needs it after the reply
        // arrives, so it can pass it to setMobilePhone.
        request.phoneNumber = phoneNumber;
        request.callback = cb;

        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName(GateWayMethod.userSmsPasswordLogin)
                .putParam("_pn", phoneNumber)
                .putParam("_dyn", smsPassword);
        // The ext parameter is added only for a non-empty key. It is sent as a JSON string such as
        // {"jtSafeKey":"k"}. If building that string throws, the request still goes out without
        // ext.
        if (!TextUtils.isEmpty(jtSafeKey)) {
            JSONObject json = new JSONObject();
            try {
                json.put("jtSafeKey", jtSafeKey);
                builder.putParam("ext", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ASyncApiRequest.send(builder.build(), request);
    }

    @Override
    public boolean onRawResponse(JkResponse response) {
        if (callback != null) {
            return callback.onRawResponse(response);
        }

        return false;
    }

    public void handleResponse(int what, JSONObject content) {
        if (null == callback) {
            return;
        }

        if (null == content) {
            callback.onComplete(what, null);
            return;
        }

       Api_USER_LoginResp resp= GsonUtil.fromJson(content, Api_USER_LoginResp.class);
        if (what == 0 && resp != null) {
            MobileApiConfig gConfig =  MobileApiConfig.GetInstant();
            gConfig.saveLoginModel(resp);
            gConfig.setMobilePhone(phoneNumber);
            resp.m_iCode=what;
            callback.onComplete(what, resp);
        } else {
            callback.onComplete(what, resp);
        }
    }
}
