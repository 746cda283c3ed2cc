/*
 * Success handler for a plan-closing request: only a true response reports status 2 and tells
 * HealthDailyController that plan id closed, while a false one notifies no one.
 */
package com.pingan.papd.utils;

import android.content.Context;

import com.ixrovo.hm.sdk.android.entity.liveshow.Api_BoolResp;
import com.pingan.BaseApplication;
import com.pingan.papd.msgcenter.controller.HealthDailyController;

import io.reactivex.functions.Consumer;

final class ExecuteSchemeUtil$6 implements Consumer<Api_BoolResp> {
   Context context;
   long id;
   BaseApplication.HealthPlanListener listener;

   @Override
    public void accept(Api_BoolResp resp) throws Exception {
        if (resp.value) {
            listener.onPlanStatusChanged(2);
            HealthDailyController.getInstance(context).onPlanClosed(context, id);
        }
    }
}
