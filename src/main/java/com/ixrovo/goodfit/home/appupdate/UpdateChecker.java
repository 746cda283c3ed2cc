/*
 * Sends a check-update intent to this app's own package with extra_auto_type set to false, marking
 * the check as user-requested. Any exception from startService is logged, not rethrown.
 */
package com.ixrovo.goodfit.home.appupdate;

import android.content.Context;
import android.content.Intent;

import com.ixrovo.support.logger.PajkLogger;

public class UpdateChecker {
    public static void checkAppUpdate(Context context) {
        PajkLogger.i("AppUpdateService", "checkAppUpdate in UpdateChecker");
        try {
            Intent intent = new Intent();
            intent.setAction("com.ixrovo.goodfit.action.checkupdate");
            intent.setPackage(context.getPackageName());
            intent.putExtra("extra_auto_type", false);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            PajkLogger.e("AppUpdateService", "Exception when start app update service to check");
        }
    }
}
