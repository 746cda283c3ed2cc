package com.pingan.papd.ui.activities.login;

import android.content.Intent;

import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_StringResp;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.util.ToastUtil;
import com.pingan.papd.ui.activities.yizhangtong.YizhangtongLoginActivity;

/**
 * Callback for the yizhangtong login URL request. The activity field must be set before a response
 * arrives.
 */
class JKLoginActivityNew$10 implements JkCallback {

    JKLoginActivityNew activity;

    @Override
    public void onComplete(final int i, final Object o) {
        handleYizhangtongUrl(i, (Api_StringResp) o);
    }

    public void handleYizhangtongUrl(int i, Api_StringResp rsp) {
        // Runs on the UI thread because it starts an activity and shows toasts.
        activity.runOnUiThread(() -> {
            if (i == 0 && rsp != null) {
                // A successful response with a different method name is ignored silently, with no
                // toast.
                if (GateWayMethod.userAcquireYizhangLoginUrl.equalsIgnoreCase(rsp.methodname)) {
                    PajkLogger.warn("ThirdPartyLogin", "Jump to yizhangtong login H5");
                    // Jump to H5 Page
                    Intent intent = new Intent(activity.context, YizhangtongLoginActivity.class);
                    // rsp.value is the URL the H5 login page loads.
                    intent.putExtra("com.ixrovo.usercenter.YizhangtongLoginActivity.EXTRA_URL", rsp.value);
                    activity.startActivity(intent);
                }
            } else {
                PajkLogger.warn("ThirdPartyLogin", "Acquire Yizhang Register Url failed!");
                ToastUtil.showText(activity.getApplicationContext(),
                        ApiErrorMessage.getMessage(activity.context, i));
            }
        });
    }

    @Override
    public boolean onRawResponse(JkResponse jkResponse) {
        return false;
    }
}
