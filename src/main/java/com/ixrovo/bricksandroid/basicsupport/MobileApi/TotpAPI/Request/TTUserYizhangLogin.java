/*
 * Trades the code given to requestYizhangLogin for a login through the userYizhangLogin gateway
 * method and reports an Api_USER_LoginResp. A per-call instance carries the callback through
 * ASyncApiRequest, and the body arrives through onComplete and handleResponse. On a usable
 * success, this class saves more than the other login requests: the login model, the mamcResp
 * section when present, and m_iCode on the response.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.bricksandroid.basicsupport.Config.ConfigWriter;
import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.support.util.GsonUtil;

import org.json.JSONObject;

public class TTUserYizhangLogin implements JkCallback {

    private JkCallback<Api_USER_LoginResp> callback = null;

    @Override
    public void onComplete(int what, Object obj) {
        handleResponse(what, (JSONObject) obj);
    }

    protected TTUserYizhangLogin() {
    }

    public static void requestYizhangLogin(String yizhangcode, JkCallback<Api_USER_LoginResp> cb) {
        JkRequest.Builder builder = new JkRequest.Builder();

        builder.setApiName(GateWayMethod.userYizhangLogin)
                .putParam("code", yizhangcode);
        TTUserYizhangLogin request = new TTUserYizhangLogin();
        request.callback = cb;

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

       Api_USER_LoginResp resp=GsonUtil.fromJson(content, Api_USER_LoginResp.class);
        if (what == 0 && resp != null) {
            // A code of 0 still counts as failure when the token is empty or uid is -1. The caller
            // then gets -1, and nothing is saved.
            if (TextUtils.isEmpty(resp.token) || resp.uid == -1L) {
                callback.onComplete(-1, resp);
            } else {
                MobileApiConfig.GetInstant().saveLoginModel(resp, ConfigReader.USER_SOURCE.YIZHANGTONG.ordinal());
                // mamcResp is optional. When it is present, it is serialized back to JSON with
                // GsonUtil and handed to ConfigWriter.saveMamcInfo. When it is absent, that call
                // is skipped.
                if(resp.mamcResp != null) {
                    ConfigWriter.saveMamcInfo(GsonUtil.toJson(resp.mamcResp));
                }
                // what is always 0 on this path, so m_iCode records success on the object passed
                // to the caller.
                resp.m_iCode = what;
                callback.onComplete(what, resp);
            }
        } else {
            callback.onComplete(what, resp);
        }
    }
}
