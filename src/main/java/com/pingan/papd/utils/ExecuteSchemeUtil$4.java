/*
 * Success handler for a plan-adding request. A true response reports status 2 to the listener and,
 * when a group is set, opens the daily or plan page for id. It then marks KEY_PLAY_SETTED in the
 * log_status preferences. A false response does nothing, and the creator must fill all four fields
 * before the request emits.
 */
package com.pingan.papd.utils;

import android.content.Context;

import com.ixrovo.hm.sdk.android.entity.ActGroup;
import com.ixrovo.hm.sdk.android.entity.liveshow.Api_BoolResp;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.BaseApplication;
import com.pingan.papd.msgcenter.controller.HealthDailyController;
import com.pingan.papd.ui.activities.healthdaily.cache.HealthDailyProxy;

import io.reactivex.functions.Consumer;

final class ExecuteSchemeUtil$4 implements Consumer<Api_BoolResp> {
   long id;
   Context context;
   BaseApplication.HealthPlanListener listener;
    ActGroup group;

   @Override
    public void accept(Api_BoolResp resp) throws Exception {
        if (resp.value) {
            listener.onPlanStatusChanged(2);
            if (group != null) {
                try {
                    // Navigation errors are caught here so that the preference flag below is still
                    // saved.
                    if (HealthDailyProxy.isDailyGroup(context, id)) {
                        HealthDailyController.getInstance(context).gotoDaily(context, id);
                    } else {
                        HealthDailyController.getInstance(context).gotoPlan(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SharedPreferenceUtil.saveBoolean(context, "log_status",
                    "KEY_PLAY_SETTED", true);
        }
    }
}
