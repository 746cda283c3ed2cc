/*
 * Turns a failed request into a toast, except for three gateway codes that hand over to
 * LoginUtil.loginOnApiError.
 */
package com.ixrovo.goodfit.usercenter.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.support.ui.util.ToastUtil;
import com.pingan.api.exception.ResponseException;

/**
 * Tells the user why a gateway request of the user centre failed; a refused login token opens the
 * login screen.
 */
public class UserCenterErrorHandler {

    public static void handleError(Context context, Throwable e) {
        if (context == null || e == null) {
            return;
        }
        String message = e.getMessage();
        if (e instanceof ResponseException) {
            int code = ((ResponseException) e).getErrorCode();
            // These codes clear the login and open the login screen, with no toast.
            if (code == -300 || code == -360 || code == -340) {
                LoginUtil.loginOnApiError(code);
                return;
            }
            // Only a ResponseException without its own message gets the text looked up for its
            // code; other exceptions with no message show nothing.
            if (TextUtils.isEmpty(message)) {
                message = ApiErrorMessage.getErrorMessage(context, code);
            }
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showText(context, message, Toast.LENGTH_SHORT);
        }
    }
}
