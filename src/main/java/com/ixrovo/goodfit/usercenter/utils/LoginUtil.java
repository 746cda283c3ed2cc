/*
 * Routes every path to the login screen through startLoginActivity, which puts the gateway error
 * code in the intent as "error_code". A refused token and logout both clear the stored login in
 * MobileApiConfig first, then open the screen as a new task from the application context. The
 * privacy consent is read from shared preferences, and fetchFamilyMemberList fills
 * UserCenterInfoModel from the default family member.
 */
package com.ixrovo.goodfit.usercenter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request.TTUserLogout;
import com.ixrovo.bricksandroid.framework.Components.BSBaseApplication;
import com.ixrovo.goodfit.usercenter.data.userdata.model.FamilyMemberModel;
import com.ixrovo.goodfit.usercenter.data.userdata.model.UserCenterInfoModel;
import com.ixrovo.goodfit.usercenter.login.GDLoginActivity;
import com.ixrovo.modulebasic.user.common.UserInfoUtil;
import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;

import org.json.JSONObject;

/**
 * Opens the login screen, keeps the privacy consent and signs the user out.
 */
public class LoginUtil {

    /** Opens the login screen; errorCode is the gateway code that asked for it (0 = asked by the user). */
    public static void startLoginActivity(Context context, int errorCode, boolean newTask) {
        Intent intent = new Intent(context, GDLoginActivity.class);
        intent.putExtra("error_code", errorCode);
        // A non-activity context cannot start an activity without a new task, so the flag is
        // forced then; CLEAR_TOP drops any screens above an existing login screen in that task.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    public static void startLogin(Context context, int errorCode, boolean newTask) {
        startLoginActivity(context, errorCode, newTask);
    }

    /** A gateway call found the user's token refused: the stored login is dropped and the login screen opens. */
    public static void loginOnApiError(int errorCode) {
        MobileApiConfig.GetInstant().cleanUserLogInfo();
        // Started from the application context because the caller may have no activity, hence
        // newTask is true.
        startLoginActivity(BSBaseApplication.getContext(), errorCode, true);
    }

    public static boolean isUserPrivacyAgreed(Context context) {
        // Only the exact string "Y" counts; a missing value means not agreed.
        return "Y".equals(SharedPreferenceUtil.getString(context, "user_info", "privacy_agreement"));
    }

    public static void setPrivacyAgreed(Context context) {
        UserInfoUtil.setPrivacyAgreed(context);
    }

    /** Signs out at the gateway, forgets the login here and opens the login screen. */
    public static void logout3(Context context) {
        // The application context outlives the caller, so the callback can still start the login
        // screen after the activity is gone.
        Context app = context.getApplicationContext();
        // the token goes with the request, so the login is forgotten once the gateway has answered
        TTUserLogout.logout((code, resp) -> {
            // Runs whatever code the gateway answers with, so a failed logout still signs the user
            // out locally.
            MobileApiConfig.GetInstant().cleanUserLogInfo();
            startLoginActivity(app, 0, true);
        });
    }

    /**
     * Reads the signed-in user's family members (gdfitcenter.getFamilyMemberList); the default
     * member is the user, whose profile fills UserCenterInfoModel.
     */
    public static void fetchFamilyMemberList(Context context) {
        // Nothing is requested without a login.
        if (MobileApiConfig.GetInstant().needLogin()) {
            return;
        }
        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName("gdfitcenter.getFamilyMemberList");
        ASyncApiRequest.send(builder.build(), (code, data) -> {
            // A failing code or a payload that is not a JSON object is dropped without notice.
            if (code != 0 || !(data instanceof JSONObject)) {
                return;
            }
            FamilyMemberModel model = GsonUtil.fromJson((JSONObject) data, FamilyMemberModel.class);
            if (model == null || model.getModels() == null) {
                return;
            }
            for (FamilyMemberModel.ModelsBean member : model.getModels()) {
                // Every member flagged 1 is passed to init, so if there are several, the last one
                // wins.
                if (member.getIsDefault() == 1) {
                    UserCenterInfoModel.getInstance().init(member);
                }
            }
        });
    }
}
