package com.pingan.papd.grayupgrade;

import android.content.Context;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_StringResp;

/**
 * Callback that hands a successful grey response to applyGraySettings. context and grayUpgrade
 * must be set before it fires.
 */
class PAJKGrayUpgrade$1 implements JkCallback {

    Context context;

    PAJKGrayUpgrade grayUpgrade;

    @Override
    public void onComplete(int taskId, Object object) {
        handleResponse(taskId, (Api_StringResp) object);
    }

    public void handleResponse(int taskId, Api_StringResp body) {
        // A non-zero taskId or a null body skips the apply step, so all stored switches keep their
        // previous values.
        if (taskId != 0 || body == null) {
            return;
        }
        grayUpgrade.applyGraySettings(context, body);
    }

    @Override
    public boolean onRawResponse(JkResponse response) {
        return false;
    }
}
