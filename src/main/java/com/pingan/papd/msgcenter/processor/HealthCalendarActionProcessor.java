/*
 * Handles the "health_calendar_action" message-center action. When no login is needed, it reads a
 * long id from the incoming intent, loads the matching HealthDaily through HealthDailyProxy and
 * forwards it to HealthDailyController inside a fresh intent.
 */
package com.pingan.papd.msgcenter.processor;

import android.content.Context;
import android.content.Intent;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.msgcenter.controller.HealthDailyController;
import com.pingan.papd.ui.activities.healthdaily.cache.HealthDaily;
import com.pingan.papd.ui.activities.healthdaily.cache.HealthDailyProxy;

public class HealthCalendarActionProcessor implements IActionProcessor {

    @Override
    public boolean matchesAction(String action) {
        return "health_calendar_action".equalsIgnoreCase(action);
    }

    @Override
    public void processIntent(final Context context, Intent intent) {
        // Nothing happens, not even a log line, while MobileApiConfig reports that login is
        // needed.
        if (!MobileApiConfig.GetInstant().needLogin()) {
            // -1 is the default when the extra is absent, so a real id of -1 cannot be told apart
            // from a missing one.
            long value = intent.getLongExtra("health_daily_task", -1L);
            if (-1 == value) {
                PajkLogger.error("HealthCalendarActionPro", "processor()--->: healthDaily is null!");
                return;
            }

            try {
                HealthDaily healthDaily = HealthDailyProxy.getHealthDaily(context, value);
                if (null != healthDaily) {
                    Intent healthDailyIt = new Intent();
                    // The same key now carries the loaded HealthDaily object instead of the long
                    // id, so the controller receives the entity, not the number.
                    healthDailyIt.putExtra("health_daily_task", healthDaily);
                    HealthDailyController.getInstance(context).handleIntent(healthDailyIt);
                }
            } catch (Exception e) {
                e.printStackTrace();
                PajkLogger.error("HealthCalendarActionPro", "processor()--->:" + e.toString());
            }
        }
    }

}
