/*
 * Static entry points for SMS-code login: requestSmsCode asks for a code for a phone number, and
 * loginWithSmsPassword submits enterprise id, phone number and code; both only forward to request
 * classes, which report through the callback.
 */
package com.ixrovo.bricksandroid.basicsupport.Login;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_UpstreamSmsInfo;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request.TTUserRequestSmsPassword;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request.TTUserSmsPasswordLogin;

public class JKLogin {

    public static void requestSmsCode(String phoneNumber, JkCallback<Api_USER_UpstreamSmsInfo> callback) {
        TTUserRequestSmsPassword.requestSmsPassword(phoneNumber, callback);
    }
    /**
     * No state links this call to requestSmsCode, so the caller must pass the phone number again.
     */
    public static void loginWithSmsPassword(String enterpriseId, String phoneNumber, String verifyCode, JkCallback<Api_USER_LoginResp> callback) {
       TTUserSmsPasswordLogin.requestSmsPasswordLogin(enterpriseId, phoneNumber, verifyCode, callback);
    }
}
