package com.ixrovo.pedometer.coremodule;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.ixrovo.healthmodulebridge.ServiceManager;

/**
 * Pedometer helpers: who is logged in and which process runs.
 */
public class NewPedometerUtil {

    /** True when no user is logged in, so step data can't be loaded or sent. */
    public static boolean a() {
        return ServiceManager.get().getUserInfoService().getUserId() <= 0;
    }

    /** True when this code runs in the app's process of the given name suffix (e.g. ":RemoteStepService"). */
    public static boolean a(Context context, String processSuffix) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName != null && info.processName.endsWith(processSuffix);
            }
        }
        return false;
    }
}
