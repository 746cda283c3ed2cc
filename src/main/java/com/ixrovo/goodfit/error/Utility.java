/*
 * Static wrappers that hand each call to PajkStatusBar, LoginUtil or MobileApiConfig; none of them
 * keeps state of its own.
 */
package com.ixrovo.goodfit.error;

import android.content.Context;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.goodfit.usercenter.utils.LoginUtil;
import com.ixrovo.modulebasic.util.PajkStatusBar;

/**
 * Screen helpers of the app's pages (shell: add jumpToLoginDefault/logoutUser here).
 */
public class Utility {

    /** Height of the system status bar in pixels. */
    public static int getStatusBarHeight(Context context) {
        return PajkStatusBar.getStatusBarHeight(context);
    }

    /** Opens the login screen (the user asked to log in again). */
    public static void jumpToLoginDefault(Context context) {
        // The last argument is false for an Activity context and true for any other, such as an
        // application context.
        LoginUtil.startLoginActivity(context, 0, !(context instanceof android.app.Activity));
    }

    /** Forgets the signed-in user here; with toLogin the login screen opens. */
    public static void logoutUser(Context context, boolean toLogin) {
        // The user's login info is cleared before the login screen opens, and that screen is
        // always opened with true as the last argument, whatever the context.
        MobileApiConfig.GetInstant().cleanUserLogInfo();
        if (toLogin) {
            LoginUtil.startLoginActivity(context, 0, true);
        }
    }

    /** The gateway refused the user's token (code): the login is dropped and the login screen opens. */
    public static void sendLogoutScheme(Context context, int code) {
        LoginUtil.loginOnApiError(code);
    }
}
