/*
 * Logs in with an access token through the userWeiboLogin gateway method and delivers an
 * Api_USER_LoginResp to the caller's callback. requestWeiboLogin sends a new instance that holds
 * the callback. Raw responses pass straight to that callback, and the parsed body goes through
 * onComplete and handleResponse. There the login is saved only when the code is 0 and the body
 * carries a usable token and uid.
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

public class TTUserWeiboLogin implements JkCallback {

    private JkCallback<Api_USER_LoginResp> callback = null;

    @Override
    public void onComplete(int what, Object obj) {
        handleResponse(what, (JSONObject) obj);
    }

    private TTUserWeiboLogin() {
    }

    public static void requestWeiboLogin(String weiboAccessToken, JkCallback<Api_USER_LoginResp> cb) {
        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName(GateWayMethod.userWeiboLogin)
                .putParam("accessToken", weiboAccessToken);
        TTUserWeiboLogin request = new TTUserWeiboLogin();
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
        // With no callback set, the parsed reply would have no receiver, so parsing is skipped.
        if (null == callback) {
            return;
        }

        if (null == content) {
            callback.onComplete(what, null);
            return;
        }

       Api_USER_LoginResp resp=GsonUtil.fromJson(content, Api_USER_LoginResp.class);
        if (what == 0 && resp != null) {
            // For example, code 0 with token "" reaches the caller as -1 with the parsed response
            // attached, and no login is saved.
            if (TextUtils.isEmpty(resp.token) || resp.uid == -1L) {
                callback.onComplete(-1, resp);
            } else {
                // WEIBO is passed by ordinal, so its position in ConfigReader.USER_SOURCE decides
                // the number saved with this login.
                MobileApiConfig.GetInstant().saveLoginModel(resp, ConfigReader.USER_SOURCE.WEIBO.ordinal());
                callback.onComplete(what, resp);
            }
        } else {
            callback.onComplete(what, resp);
        }
    }

}
