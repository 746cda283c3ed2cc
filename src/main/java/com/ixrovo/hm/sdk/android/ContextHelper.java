package com.ixrovo.hm.sdk.android;

import android.content.Context;
import android.content.Intent;

import com.framework.bricks.components.controller.delegate.IFuckOperatorProxy;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.support.util.SharedPreferenceUtil;

public class ContextHelper {

    private static IFuckOperatorProxy m_fuck;

    /**
     * Read once, when this class is first initialized. Later changes of the gateway address in
     * JkConfigManager are not seen unless the field is reassigned.
     */
    public static String mImageUrl = ServiceManager.get().getImageService().getTFSImageUrl();
    private static final String ACTION_BLACK_HOUSE = "com.ixrovo.pd.action.black";
    public static final String BC_ACTION_NOTIFY_CREDITS = "com.ixrovo.usercenter.action_notify_credits";
    public static final String BC_ACTION_NOTIFY_MESSAGE = "com.ixrovo.usercenter.action_notify_message";
    public static final String BC_ACTION_NO_ACTIVE_DEVICE = "com.ixrovo.usercenter.action_no_active_device";
    private static final String EXTRA_DATA = "data";
    /**
     * A String flag, not a boolean. It starts as "0" and any code can reassign it.
     */
    public static String isSecurePWDDisable = "0";

    // Only the first proxy set is kept
    public static void SetFuckOperatorProxyValue(IFuckOperatorProxy fuck) {
        if (m_fuck == null)
            m_fuck = fuck;
    }

    /**
     * Sets the black_house flag, then opens the black-house screen on a fresh task. The time value
     * is passed as the EXTRA_TIME extra.
     */
    public static void gotoBlackHouse(Context ctx, long time) {
        // Written before startActivity, so the flag persists even if no activity resolves the
        // action and the call throws.
        SharedPreferenceUtil.putBoolean(ctx, "log_status", "black_house", true);
        // Implicit intent resolved by the action name only. Without a matching activity,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(ACTION_BLACK_HOUSE);
        intent.putExtra("EXTRA_TIME", time);
        // NEW_TASK lets a non-Activity context start the screen. Together with CLEAR_TASK it
        // clears the existing task, so Back cannot return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
    }

    /** Drops the signed-in user's session and opens the login screen with the gateway's code. */
    public static void logout(Context ctx, int code) {
        com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig.GetInstant().cleanUserLogInfo();
        com.ixrovo.goodfit.usercenter.utils.LoginUtil.startLoginActivity(ctx, code, !(ctx instanceof android.app.Activity));
    }
}
