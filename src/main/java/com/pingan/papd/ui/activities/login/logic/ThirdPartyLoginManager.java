/*
 * Static helpers for the third-party login flow. checkMobileBindRequired saves the chosen channel
 * and login code, then asks the server whether that open ID still needs a phone number.
 * doThirdPartyLogin sends the code to a per-channel login request. Both accept only the integer
 * types 2, 4, 5 and 8, which toChannelType maps to WEIXIN, QQ, YIZHANG and WEIBO. Any other type,
 * or an empty code, goes to the callback as code 140003001 with no result. The channel saved here
 * is later read by getUserChannelName, getUserChannelId and jumpToBindPhone, while bindOpenId and
 * unbindAccountChannel report back through local broadcasts rather than callbacks.
 */
package com.pingan.papd.ui.activities.login.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.bricksandroid.basicsupport.Config.ConfigWriter;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_BoolResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_BindOpenIdResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request.TTUserQQLogin;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request.TTUserWeiXinLogin;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request.TTUserWeiboLogin;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request.TTUserYizhangLogin;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Response.ApiErrorCode;
import com.ixrovo.goodfit.startup.StartupManager;
import com.ixrovo.hm.sdk.android.ContextHelper;
import com.ixrovo.hm.sdk.doctor.model.userinfo.JKUserGetOpenIdBindInfoModel;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.GsonUtil;
import com.pingan.papd.sparta.Sparta;
import com.pingan.papd.ui.activities.login.BindPhoneNumberActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLoginManager {

    private static final String TAG = "ThirdPartyLogin";

    /**
     * The channel is saved before any check, so even an empty code or unknown type overwrites the
     * stored channel id, name and login code.
     */
    public static void checkMobileBindRequired(final Context context, final int type, String loginCode, final JkCallback<Api_BoolResp> callback) {
        saveLoginChannel(context, type, loginCode);
        PajkLogger.log(TAG, "isOpenIdBindMobileRequired: " + getUserChannelName());

        // An empty or null code never reaches the server; the callback, if given, receives
        // 140003001 with a null result.
        if (TextUtils.isEmpty(loginCode)) {
            if (callback != null) {
                callback.onComplete(140003001, null);
            }
            return;
        }

        // Only the four known channel types send a request: type 4, for example, sends channelType
        // "QQ", while type 3 falls to the default branch and fails locally.
        switch (type) {
            case 2:
            case 8:
            case 4:
            case 5:

                JkRequest.Builder builder = new JkRequest.Builder();
                builder.setApiName("user.isOpenIdBindMobileRequired")
                        .putParam("channelType", toChannelType(type))
                        .putParam("code", loginCode);

                // The result arrives as a JSONObject, and it is parsed into Api_BoolResp only when
                // the code is 0 and the body is non-null. Every other outcome passes the code
                // through with a null response.
                ASyncApiRequest.send(builder.build(), new JkCallback() {
                    public void onComplete(int code, Object o) {
                        handleResult(code, (JSONObject)o);
                    }

                    public void handleResult(int resultCode, JSONObject jsonObject) {
                        // A null callback still lets the request run, but its result is dropped.
                        if (null == callback) {
                            return;
                        }

                        if (0 == resultCode && null != jsonObject) {
                            final Api_BoolResp resp = GsonUtil.fromJson(jsonObject, Api_BoolResp.class);
                            callback.onComplete(resultCode, resp);

                        } else {
                            callback.onComplete(resultCode, null);
                        }
                    }

                    @Override
                    public boolean onRawResponse(final JkResponse jkResponse) {
                        return false;
                    }

                });

                break;

            default:
                if (callback != null) {
                    callback.onComplete(140003001, null);
                }
                break;
        }
    }

    /**
     * Unlike checkMobileBindRequired, this saves nothing, so the log line shows whichever channel
     * was saved last.
     */
    public static void doThirdPartyLogin(int type, String loginCode, final JkCallback<Api_USER_LoginResp> callback) {
        PajkLogger.log(TAG, "doThirdPartyLogin: " + getUserChannelName());

        if (TextUtils.isEmpty(loginCode)) {
            if (callback != null) {
                callback.onComplete(140003001, null);
            }
            return;
        }

        // The caller's callback is handed straight to each per-channel request class without any
        // wrapping here.
        switch (type) {
            case 8:
                TTUserWeiboLogin.requestWeiboLogin(loginCode, callback);
                break;

            case 2:
                TTUserWeiXinLogin.requestWeiXinLogin(loginCode, callback);
                break;

            case 4:
                TTUserQQLogin.loginByQQ(loginCode, callback);
                break;

            case 5:
                TTUserYizhangLogin.requestYizhangLogin(loginCode, callback);
                break;

            default:
                if (callback != null) {
                    callback.onComplete(140003001, null);
                }
                break;
        }
    }

    /**
     * Leaves navigation after login to a fresh StartupManager, passing showBindingGuide through
     * unchanged.
     */
    public static void doLoginJump(Context context, boolean showBindingGuide) {
        PajkLogger.log(TAG, "doLoginJump");
        final StartupManager startupManager = new StartupManager(context);
        startupManager.afterLogin(showBindingGuide);
    }

    /**
     * Uses the same result handling as the bind check: code 0 with a body is parsed into
     * Api_USER_ChannelBindResp, and anything else gives a null response; context is not used.
     */
    public static void getOpenIdBindInfo(final Context context, final JkCallback<JKUserGetOpenIdBindInfoModel.Api_USER_ChannelBindResp> callback) {
        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName("user.getOpenIdBindInfo");

        ASyncApiRequest.send(builder.build(), new JkCallback() {
            public void onComplete(int code, Object o) {
                handleResult(code, (JSONObject)o);
            }

            public void handleResult(int resultCode, JSONObject jsonObject) {
                if (null == callback) {
                    return;
                }

                if (0 == resultCode && null != jsonObject) {
                    JKUserGetOpenIdBindInfoModel.Api_USER_ChannelBindResp resp = GsonUtil.fromJson(jsonObject, JKUserGetOpenIdBindInfoModel.Api_USER_ChannelBindResp.class);
                    callback.onComplete(resultCode, resp);

                } else {
                    callback.onComplete(resultCode, null);
                }
            }

            @Override
            public boolean onRawResponse(final JkResponse jkResponse) {
                return false;
            }

        });
    }

    /**
     * The outcome is sent as an action_bind_result local broadcast instead of a callback, so
     * screens that want it must register a receiver with LocalBroadcastManager.
     */
    public static void bindOpenId(final Context context, final String channelType, final String code) {
        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName("user.bindOpenId")
                .putParam("channelType", channelType)
                .putParam("code", code);

        ASyncApiRequest.send(builder.build(), new JkCallback() {
            public void onComplete(int code, Object o) {
                handleResult(code, (JSONObject)o);
            }

            public void handleResult(int resultCode, JSONObject jsonObject) {
                // bind_code and channel_type are always set, so receivers can detect failures from
                // bind_code. is_success, is_bound and user_id are added only when the code is 0,
                // the body is non-null and parsing returns an object.
                Intent intent = new Intent("action_bind_result");
                intent.putExtra("bind_code", resultCode);
                intent.putExtra("channel_type", channelType);

                if (0 == resultCode && null != jsonObject) {
                    Api_USER_BindOpenIdResp resp = GsonUtil.fromJson(jsonObject, Api_USER_BindOpenIdResp.class);

                    if (resp != null) {
                        intent.putExtra("is_success", resp.isSuccess);
                        intent.putExtra("is_bound", resp.isBinded);
                        intent.putExtra("user_id", resp.userId);
                    }
                }

                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public boolean onRawResponse(final JkResponse jkResponse) {
                return false;
            }

        });
    }

    /**
     * Follows the same pattern as bindOpenId but broadcasts action_unbind_result, still putting
     * the result code under the bind_code key.
     */
    public static void unbindAccountChannel(final Context context, final String channelType) {
        final JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName("user.unbindAccountChannel")
                .putParam("channelType", channelType);

        ASyncApiRequest.send(builder.build(), new JkCallback() {
            public void onComplete(int code, Object o) {
                handleResult(code, (JSONObject)o);
            }

            public void handleResult(int resultCode, JSONObject jsonObject) {
                Intent intent = new Intent("action_unbind_result");
                intent.putExtra("bind_code", resultCode);
                intent.putExtra("channel_type", channelType);

                if (0 == resultCode && null != jsonObject) {
                    Api_BoolResp resp = GsonUtil.fromJson(jsonObject, Api_BoolResp.class);
                    // is_success is false when parsing yields null, and it is missing entirely
                    // when the code is non-zero or the body is null.
                    intent.putExtra("is_success", resp != null && resp.value);
                }

                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public boolean onRawResponse(final JkResponse jkResponse) {
                return false;
            }

        });
    }

    /**
     * Stores the integer type as the channel id and its string form as the channel name. Type 8,
     * for example, saves id 8 and name WEIBO, while an unknown type saves its own number with name
     * NONE.
     */
    private static void saveLoginChannel(Context context, int type, String loginCode) {
        ConfigWriter.saveUserChannelId(type);
        ConfigWriter.saveUserChannelName(toChannelType(type));
        MobileApiConfig.GetInstant().setUserLoginCode(loginCode);
    }

    /**
     * Same request as recordYztLoginInfo, but with a null callback.
     */
    public static void recordYztLogin(final Context context) {
        recordYztLoginInfo(context, null);
    }

    /**
     * Puts the value from Sparta.getSpartFringerForLogin under jtSafeKey and sends that JSON as a
     * string in yztloginInfo. If building the JSON throws, the request is still sent, just without
     * that parameter.
     */
    public static void recordYztLoginInfo(final Context context, final JkCallback<JSONObject> aCallback) {
        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName("user.yztRecordLoginInfo");

        JSONObject json = new JSONObject();
        try {
            json.put("jtSafeKey", Sparta.getSpartFringerForLogin(context.getApplicationContext()));

            builder.putParam("yztloginInfo", json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // aCallback is passed through as given, and it is null when called from recordYztLogin.
        ASyncApiRequest.send(builder.build(), aCallback);
    }

    /**
     * Reads back the login code that saveLoginChannel writes into MobileApiConfig.
     */
    public static String getUserLoginCode2() {
        return MobileApiConfig.GetInstant().getUserLoginCode();
    }

    public static String getUserChannelName() {
        return ConfigReader.getUserChannelName();
    }

    public static int getUserChannelId() {
        return ConfigReader.getUserChannelId();
    }

    /**
     * Maps a saved channel name such as WEIXIN to its account label string, and any other name
     * gives an empty string. name must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    public static String getAccountName(Context context, String name) {
        switch (name) {
            case "WEIXIN":
                return context.getString(R.string.account_name_weixin);

            case "YIZHANG":
                return context.getString(R.string.account_name_pingan);

            case "QQ":
                return context.getString(R.string.account_name_qq);

            case "WEIBO":
                return context.getString(R.string.account_name_weibo);
        }
        return "";
    }

    /**
     * Takes the same keys and returns the same empty-string fallback as getAccountName, but uses a
     * different string resource for each channel.
     */
    public static String getChannelDisplayName(Context context, String name) {
        switch (name) {
            case "WEIXIN":
                return context.getString(R.string.we_chat);

            case "YIZHANG":
                return context.getString(R.string.yi_zhang_tong);

            case "QQ":
                return context.getString(R.string.qq);

            case "WEIBO":
                return context.getString(R.string.wei_bo);
        }
        return "";
    }

    /**
     * The bind-phone screen receives the channel name that was saved last; bFinish closes the
     * calling activity only after the new one has been started.
     */
    public static void jumpToBindPhone(Activity activity, boolean bFinish) {
        Intent intent = BindPhoneNumberActivity.createIntent(activity, 0, getUserChannelName());
        activity.startActivity(intent);
        if (bFinish) {
            activity.finish();
        }
    }

    /**
     * Converts a login result code into text for the user. Codes -8, -7 and -1 use ApiErrorCode
     * strings, a fixed group that includes this class's own 140003001 gives the generic
     * login-failed string, and every other code falls back to ApiErrorMessage.
     */
    public static String getLoginErrorMessage(Context context, int message) {
        switch (message) {
            case -8:
            case -7:
            case -1:
                return ApiErrorCode.getErrorString(message);

            case 140003001:
            case 1003170:
            case 1003180:
            case 1008300:
            case 1008310:
                return context.getString(R.string.login_failed);

            // -370 also has a side effect: ContextHelper.gotoBlackHouse runs before the message is
            // returned, even when the caller only wants the text.
            case -370:
                ContextHelper.gotoBlackHouse(context, 0);
                return context.getString(R.string.login_failed);

            default:
                return ApiErrorMessage.getErrorMessage(context, message);
        }
    }

    /**
     * Every type other than 2, 4, 5 and 8 becomes NONE, and that string is also what gets saved
     * and sent as channelType.
     */
    private static String toChannelType(int type) {
        switch (type) {
            case 2:
                return "WEIXIN";

            case 4:
                return "QQ";

            case 8:
                return "WEIBO";

            case 5:
                return "YIZHANG";

            default:
                return "NONE";
        }
    }

}
