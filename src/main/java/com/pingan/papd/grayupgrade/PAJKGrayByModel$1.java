package com.pingan.papd.grayupgrade;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_StringResp;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.pedometer.coremodule.stepcore.NewPedometer;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.SharedPreferenceUtil;

/**
 * Listener for the grey config response. It applies three pedometer switches from that config.
 * context, userId and grayByModel must be set before onComplete runs.
 */
class PAJKGrayByModel$1 implements NetworkService.OnResponseListener {

    Context context;

    long userId;

    PAJKGrayByModel grayByModel;

    @Override
    public void onComplete(boolean status, Object obj, int errCode, String errorMsg) {
        // The cast assumes an Api_StringResp. Any other type throws ClassCastException.
        handleGreyResponse(status, (Api_StringResp) obj, errCode, errorMsg);
    }

    public void handleGreyResponse(boolean status, Api_StringResp healthGrey, int errCode, String errorMsg) {
        PajkLogger.d("healthcenter.getGrey: onComplete:"
                + (healthGrey == null ? "" : healthGrey.value));
        // A failed status or a null body goes to onInernError, and every switch keeps its current
        // value.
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

            // An empty or unparsable value turns all three switches off, the same as a config that
            // lists none of the keys.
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
                // The stored flag and the pedometer setting are written on every response, not
                // only on change.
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

    @Override
    public void onInernError(int errCode, String errorMsg) {
        PajkLogger.d("healthcenter.getGrey onInernError: errorMsg-" + errorMsg);
    }
}
