/*
 * Maps a login reply straight to Api_USER_LoginResp and hands it to a wrapped callback. It saves
 * the object with the BayMax user source ordinal only when the result is 0 and parsing succeeded.
 * Unlike the device-serial login, a failed result still delivers the parsed object, which may be
 * null, without saving it or setting m_iCode.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.support.util.GsonUtil;

import org.json.JSONObject;

public class TTPapaverLoginBySn implements JkCallback {
    private JkCallback<Api_USER_LoginResp> callback = null;

    public void handleResult(int iResult, JSONObject message) {
        if (callback == null)
            return;

        if (message == null) {
            callback.onComplete(iResult, null);
            return;
        }

        Api_USER_LoginResp loginResponseMessage = GsonUtil.fromJson(message, Api_USER_LoginResp.class);

        // For example, iResult 3 with a parsable message delivers the object unsaved and with
        // m_iCode unset.
        if (iResult == 0 && loginResponseMessage != null) {
        	MobileApiConfig.GetInstant().saveLoginModel(loginResponseMessage, ConfigReader.USER_SOURCE.BayMax.ordinal());
        	loginResponseMessage.m_iCode = iResult;
        	callback.onComplete(iResult, loginResponseMessage);
        } else {
            callback.onComplete(iResult, loginResponseMessage);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onComplete(int iResult, Object message) {
        handleResult(iResult, (JSONObject) message);
    }

    @Override
    public boolean onRawResponse(JkResponse response) {
        // With no wrapped callback, the raw reply is declined with false.
        if (callback == null)
            return false;

        return callback.onRawResponse(response);
    }

    private TTPapaverLoginBySn() {
    }
}
