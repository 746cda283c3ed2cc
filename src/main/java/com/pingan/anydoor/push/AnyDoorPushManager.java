/*
 * Singleton that drives the ADPushManager push library and receives its message broadcasts. init
 * registers this object on EventBus, keeps the application context and appId, and initialises the
 * library. It then registers a PushMessageReceiver, but only in the main process. The push service
 * itself starts later, when an event of type 66 arrives with switch 8 on. release undoes the
 * EventBus and receiver registrations and clears the context. PushMessageReceiver reads appId from
 * here to filter messages.
 */
package com.pingan.anydoor.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.fenrenix.adpush.ADPushManager;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.configure.InitialConfig;

import java.util.List;

public class AnyDoorPushManager {
    private Context context;
    private String appId;
    private boolean isStg = false;
    private PushMessageReceiver pushReceiver;

    /**
     * The holder defers creating the instance until getInstance is first called, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static AnyDoorPushManager instance = new AnyDoorPushManager();
    }

    public static AnyDoorPushManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context, String appId, boolean isStg) {
        EventBus.getDefault().register(this);
        // Keeping the application context avoids holding an Activity in a process-wide singleton.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.isStg = isStg;
        if (isStg) {
            ADPushManager.setTest(true);
        }
        ADPushManager.init(context, isStg);
        Logger.i("AnyDoorPushManager", "AnyDoorPushManager init isStg = " + isStg);
        registerPushReceiver(context);
    }

    /**
     * Only the main process registers, so other processes of the app get no push broadcasts here.
     * A registration error is swallowed, leaving pushReceiver null.
     */
    private void registerPushReceiver(Context context) {
        if (!isMainProcess(context)) {
            return;
        }

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.adpushservice.action.media.MESSAGE");
            pushReceiver = new PushMessageReceiver();
            context.getApplicationContext().registerReceiver(pushReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    public void onEventMainThread(PluginBusEvent pluginBusEvent) {
        // event 66 requests the push service; switch 8 enables it
        if (pluginBusEvent.getType() == 66) {
            if (InitialConfig.getInstance().getSwitch(8)) {
                ADPushManager.start(context);
                Logger.i("AnyDoorPushManager", "AnyDoorPushManager start service");
            }

        }
    }

    /**
     * Finds this pid among the running processes and compares its name to the package name, which
     * is the main process's default name. An unavailable list counts as main; a pid that is not
     * found counts as not main.
     */
    private boolean isMainProcess(Context context) {
        int myPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        if (processInfos == null || processInfos.isEmpty()) {
            return true;
        }
        String processName = null;
        for (ActivityManager.RunningAppProcessInfo process : processInfos) {
            if (process.pid == myPid) {
                processName = process.processName;
                break;
            }
        }
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        if (processName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    public String getAppId() {
        return appId;
    }


    /**
     * If the receiver was never registered, unregisterReceiver throws, and the error is only
     * logged.
     */
    public void release(Context context) {
        EventBus.getDefault().unregister(this);
        try {
            context.getApplicationContext().unregisterReceiver(pushReceiver);
        } catch (Exception e) {
            Logger.i("AnyDoorPushManager", "AnyDoorPushManager ungisterReceiver error:" + e.getMessage());
        }
        this.context = null;
    }

}
