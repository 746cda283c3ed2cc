/*
 * Decides, per user, which of three pedometer features to switch on from a gray configuration
 * fetched from "healthcenter.getGrey". requestGrey fills a GreyConfigListener with the application
 * context, the user id and a PAJKGrayByModel, then sends the request. The listener parses the
 * response's value text as a fastjson object and, for each feature key, asks isGreyEnabled or
 * isGreyEnabledWithBlacklist whether the user falls in. Each feature's current state is read
 * before the response is applied. Chip compensation and the transparent-activity setting are
 * written only when they change, while the step-blacklist flag is written on every response that
 * parses.
 */
package com.pingan.papd.grayupgrade;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_StringResp;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.pedometer.coremodule.stepcore.NewPedometer;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.SharedPreferenceUtil;

public class PAJKGrayByModel {

    private PAJKGrayByModel(){}

    /**
     * Asks the health centre for the pedometer's gray settings (healthcenter.getGrey) through the
     * health bridge's network service; GreyConfigListener applies those that the user's id falls in.
     */
    public static void requestGrey(Context context, long userId) {
        GreyConfigListener listener = new GreyConfigListener();
        // The listener keeps the application-wide context rather than the caller's, because it is
        // used later, when the asynchronous response arrives.
        listener.context = context.getApplicationContext();
        listener.userId = userId;
        listener.grayByModel = new PAJKGrayByModel();
        ServiceManager.get().getNetworkService().sendRequest(listener.context, "healthcenter.getGrey", null, 0,
                Api_StringResp.class, listener);
    }

    final boolean isGreyEnabled(Context context, JSONObject jo, String key, long user_id) {
        // Delegates with hasBlackList false, so any "blacklist" array under the key is ignored and
        // only the scope decides.
        return isGreyEnabledWithBlacklist(context, jo, key, user_id, false);
    }

    /**
     * Returns whether user_id falls in the share described by jo[key], an object holding a "scope"
     * text such as "3/10" and, optionally, a "blacklist" array of user ids.
     */
    final boolean isGreyEnabledWithBlacklist(Context context, JSONObject jo, String key, long user_id,
                                             boolean hasBlackList) {
        JSONObject keyJo = null;

        // 黑名单
        JSONArray blacklist = null;

        // scope
        String scope = null;
        try {
            // A missing key, or a value that is not an object (the cast throws and is caught),
            // leaves keyJo null, which returns false.
            keyJo = (JSONObject) jo.get(key);
        } catch(Exception e) {
            e.printStackTrace();
        }
        if (keyJo == null) {
            PajkLogger.d("healthcenter.getGrey: json parse error 2");
            return false;
        }

        // 黑名单
        try {
            // A user id found in "blacklist" returns true at once, before scope is read; the list
            // is searched only when hasBlackList is true.
            if (hasBlackList && keyJo.containsKey("blacklist")) {
                blacklist = keyJo.getJSONArray("blacklist");
                int length = blacklist.size();
                long uid = 0;
                for (int i = 0; i < length; i++) {
                    uid = blacklist.getLong(i).longValue();
                    if (uid == user_id) {
                        return true;
                    }
                }
            }
        } catch(Exception e) {
            // A malformed blacklist entry ends the scan here, but the decision still falls through
            // to the scope check.
            PajkLogger.d("healthcenter.getGrey: json parse blacklist error");
        }

        boolean result = false;
        long numerator = 0;
        long denominator = 0;
        // A missing scope, a text that does not split into exactly two parts on '/', or a zero or
        // negative part leaves the result false. A non-numeric part returns false straight away.
        scope = keyJo.getString("scope");
        if (scope != null) {
            String[] scopeArray = scope.split("/");
            if(scopeArray.length == 2) {
                try {
                    numerator = Long.valueOf(scopeArray[0]);
                    denominator = Long.valueOf(scopeArray[1]);
                } catch (NumberFormatException e) {
                    PajkLogger.d("healthcenter.getGrey: number parse error");
                    return false;
                }
            }
        }
        if (denominator > 0 && numerator > 0) {
            //范围合法
            if (numerator <= denominator) {
                // The id's remainder picks the bucket: with "3/10", id 1232 gives 2 < 3 and
                // passes, id 1234 gives 4 and fails, so ids ending in 0, 1 or 2 pass. "10/10" lets
                // every non-negative id through.
                if (user_id % denominator < numerator) {
                    result = true;
                }
            }
        }

        PajkLogger.d("healthcenter.getGrey: " + key + " = " + result);
        return result;
    }

    /**
     * handleGreyResponse reads all three fields, so requestGrey sets them before sending the
     * request.
     */
    static class GreyConfigListener implements NetworkService.OnResponseListener {

        Context context;

        long userId;

        PAJKGrayByModel grayByModel;

        @Override
        public void onComplete(boolean status, Object obj, int errCode, String errorMsg) {
            handleGreyResponse(status, (Api_StringResp) obj, errCode, errorMsg);
        }

        public void handleGreyResponse(boolean status, Api_StringResp healthGrey, int errCode, String errorMsg) {
            PajkLogger.d("healthcenter.getGrey: onComplete:"
                    + (healthGrey == null ? "" : healthGrey.value));
            // A failed call or a null body goes to onInernError, which only logs, so the pedometer
            // settings keep their present values.
            if (status && healthGrey != null) {
                // 记步补偿
                boolean comSteps = NewPedometer.getInstance().isChipCompensationEnabled(context);
                // 无框浮层
                boolean transActivity = NewPedometer.getInstance().isTransparentActivityDisabled(context);
                // 计步黑名单
                boolean stepBlackList = SharedPreferenceUtil.getBoolean(context, "log_status", "enable-pedometer-stepblacklist", false);

                JSONObject jo = null;

                if (!TextUtils.isEmpty(healthGrey.value)) {
                    try {
                        jo = JSON.parseObject(healthGrey.value);
                    } catch (Exception e) {
                        e.printStackTrace();
                        jo = null;
                    }
                }

                // An empty or unparseable value is treated as all off: each feature that is
                // currently on is switched off.
                if (jo == null) {
                    PajkLogger.d("healthcenter.getGrey: json parse error 1");
                    if (comSteps) {
                        NewPedometer.getInstance().setChipCompensationEnabled(context, false);
                    }
                    if (transActivity) {
                        NewPedometer.getInstance().setTransparentActivityDisabled(context, false);
                    }
                    if (stepBlackList) {
                        SharedPreferenceUtil.putBoolean(context, "log_status", "enable-pedometer-stepblacklist", false);
                        NewPedometer.getInstance().setStepBlacklistEnabled(context, false);
                    }
                    return;
                }

                // 计步补偿
                if (jo.containsKey("PedoChipCompensation") && grayByModel.isGreyEnabled(context, jo, "PedoChipCompensation", userId)) {
                    if (!comSteps) {
                        NewPedometer.getInstance().setChipCompensationEnabled(context, true);
                    }
                    PajkLogger.d("healthcenter.getGrey: PedoChipCompensation = true");
                } else {
                    if (comSteps) {
                        NewPedometer.getInstance().setChipCompensationEnabled(context, false);
                    }
                    PajkLogger.d("healthcenter.getGrey: PedoChipCompensation = false");
                }

                // 无框浮层
                if (jo.containsKey("PedoDisableTransparentActivity") && grayByModel.isGreyEnabledWithBlacklist(context, jo,
                        "PedoDisableTransparentActivity", userId, true)) {
                    if (!transActivity) {
                        NewPedometer.getInstance().setTransparentActivityDisabled(context, true);
                    }
                    PajkLogger.d("healthcenter.getGrey: PedoDisableTransparentActivity = true");
                } else {
                    if (transActivity) {
                        NewPedometer.getInstance().setTransparentActivityDisabled(context, false);
                    }
                    PajkLogger.d("healthcenter.getGrey: PedoDisableTransparentActivity = false");
                }

                // 记步黑名单
                if (jo.containsKey("PedoStepBlacklist") && grayByModel.isGreyEnabledWithBlacklist(context, jo,
                        "PedoStepBlacklist", userId, true)) {
                    // Unlike the two features above, this flag is written on every parsed
                    // response, both to the "log_status" preference read at the top of this method
                    // and to NewPedometer.
                    SharedPreferenceUtil.putBoolean(context, "log_status", "enable-pedometer-stepblacklist", true);
                    NewPedometer.getInstance().setStepBlacklistEnabled(context, true);
                    PajkLogger.d("healthcenter.getGrey: PedoStepBlackList = true");
                } else {
                    SharedPreferenceUtil.putBoolean(context, "log_status", "enable-pedometer-stepblacklist", false);
                    // The off path clears the "log_status" flag and turns the pedometer setting off.
                    NewPedometer.getInstance().setStepBlacklistEnabled(context, false);
                    PajkLogger.d("healthcenter.getGrey: PedoStepBlackList = false");
                }
            } else {
                onInernError(errCode, errorMsg);
            }
        }

        /**
         * Reached from handleGreyResponse on a failed call or a null body; it logs only errorMsg.
         */
        @Override
        public void onInernError(int errCode, String errorMsg) {
            PajkLogger.d("healthcenter.getGrey onInernError: errorMsg-" + errorMsg);
        }
    }
}
