/*
 * Converts a reply into Api_SIMS_UserProfile for a wrapped callback and forwards raw responses to
 * it. With no wrapped callback, nothing is delivered and onRawResponse returns false.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_SIMS_UserProfile;
import com.ixrovo.support.util.GsonUtil;

import org.json.JSONObject;

public class TTSimsGetUserProfile implements JkCallback {
    private JkCallback<Api_SIMS_UserProfile> callback = null;

    public void handleResult(int iResult, JSONObject message) {
        if (callback == null)
            return;

        if (message == null) {
            callback.onComplete(iResult, null);
            return;
        }

        // The profile is parsed and delivered for any result code, not only 0, so the receiver has
        // to check iResult. A null message delivers null.
        Api_SIMS_UserProfile userProfile = GsonUtil.fromJson(message, Api_SIMS_UserProfile.class);
        callback.onComplete(iResult, userProfile);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onComplete(int iResult, Object message) {
        // message must be a JSONObject or null, otherwise the cast throws ClassCastException.
        handleResult(iResult, (JSONObject) message);
    }

    @Override
    public boolean onRawResponse(JkResponse response) {
        if (callback == null)
            return false;

        return callback.onRawResponse(response);
    }

    private TTSimsGetUserProfile() {
    }
}
