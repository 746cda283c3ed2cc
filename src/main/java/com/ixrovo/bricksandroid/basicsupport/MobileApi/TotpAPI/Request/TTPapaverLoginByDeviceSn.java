/*
 * Turns a login reply into an Api_USER_LoginResp for a wrapped callback and saves it as the
 * current login. On result 0, the JSON is mapped to Api_PAPAVER_BaseLoginResp and four of its
 * fields are copied into a new Api_USER_LoginResp. That object is saved with the YaoGui user
 * source ordinal and then delivered. A nonzero result or null message delivers null, and raw
 * responses pass through to the wrapped callback.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_PAPAVER_BaseLoginResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.support.util.GsonUtil;

import org.json.JSONObject;

public class TTPapaverLoginByDeviceSn implements JkCallback {
    private JkCallback<Api_USER_LoginResp> callback = null;

    public void handleResult(int iResult, JSONObject message) {
        if (callback == null)
            return;

        if (message == null) {
            callback.onComplete(iResult, null);
            return;
        }

        if (iResult == 0) {
            Api_PAPAVER_BaseLoginResp loginResponseMessage = GsonUtil.fromJson(message, Api_PAPAVER_BaseLoginResp.class);
            Api_USER_LoginResp convertloginResponseMessage = new Api_USER_LoginResp();
            // Only expire, token, uid and webToken are carried over. Any other field of the base
            // response is dropped.
            convertloginResponseMessage.expire = loginResponseMessage.expire;
            convertloginResponseMessage.token = loginResponseMessage.token;
            convertloginResponseMessage.uid = loginResponseMessage.uid;
            convertloginResponseMessage.webToken = loginResponseMessage.webToken;
            MobileApiConfig.GetInstant().saveLoginModel(convertloginResponseMessage, ConfigReader.USER_SOURCE.YaoGui.ordinal());
            convertloginResponseMessage.m_iCode = iResult;
            callback.onComplete(iResult, convertloginResponseMessage);
        } else {
            callback.onComplete(iResult, null);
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

    private TTPapaverLoginByDeviceSn() {
    }
}
