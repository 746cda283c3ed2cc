/*
 * Keeps app-wide activity state. Each created activity is added to ActivityListManager and removed
 * on destroy. It is marked current on create, start and resume, and its visibility is passed to
 * PajkTrafficStatus on resume and pause. A count of started activities detects the app moving to
 * the foreground (0 to 1) and to the background (1 to 0), and reports each move to
 * JKLifecycleCallbacksManager. An activity recreated from saved state may redirect the app to the
 * splash screen when required permissions are missing.
 */
package com.pingan.papd;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.ixrovo.goodfit.usercenter.login.FitApplication;
import com.ixrovo.iwear.SplashActivity;
import com.ixrovo.modulebasic.util.ActivityListManager;
import com.ixrovo.support.logger.PajkLogger;
import com.valrato.permission.PermissionWrapper;
import com.pingan.papd.lifecycle.JKLifecycleCallbacksManager;
import com.pingan.papd.trafficstatus.PajkTrafficStatus;

public class JKActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities between onStart and onStop. Trace: A starts (0→1, foreground handler),
     * B starts (1→2), A stops (2→1), B stops (1→0, background handler). The platform starts the
     * next activity before stopping the previous one, so switching screens does not reach zero.
     */
    private int startedCount = 0;

    /**
     * Private so the single instance comes only from getInstance.
     */
    private JKActivityLifecycleCallbacks() {
    }

    /**
     * Holder idiom: JVM class initialisation of SingletonHolder creates the instance once, on the
     * first call.
     */
    public static JKActivityLifecycleCallbacks getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityListManager.addActivity(activity);
        ActivityListManager.setCurrentActivity(activity);
        // 页面被系统重建时检查必要权限是否仍然具备
        if (savedInstanceState != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permissions exist only from API 23, so older versions skip the check.
            handlePermissionChange(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityListManager.setCurrentActivity(activity);
        // Only the simple class name is compared, so a WelcomeActivity in any package counts as
        // the launcher.
        boolean isAppLaucher = activity.getClass().getSimpleName().equals("WelcomeActivity");
        // app 从后台切换到前台
        if (startedCount == 0) {
            // A cold start through WelcomeActivity takes the startup variant; a return from the
            // background through any other screen takes the plain handler.
            if (!isAppLaucher) {
                JKLifecycleCallbacksManager.handleAppSwitchFront(activity);
            } else {
                JKLifecycleCallbacksManager.handleAppSwitchFrontOnStartup(activity);
            }
        }
        // Incremented after the check, so the first start sees zero.
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityListManager.setCurrentActivity(activity);
        PajkTrafficStatus.setActivityVisible(activity, true);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PajkTrafficStatus.setActivityVisible(activity, false);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decremented before the check, so stopping the last visible activity hits zero.
        startedCount--;
        if (startedCount == 0) {
            JKLifecycleCallbacksManager.handleAppSwitchBackground(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityListManager.removeActivity(activity);
    }

    private void handlePermissionChange(Activity activity) {
        PajkLogger.debug("JKActivityLifecycleCall", "handlePermissionChange");
        // The flag is cleared before any test, so the check runs at most once while it stays
        // false, even when the activity is SplashActivity or the permissions are present.
        if (FitApplication.instance.created) {
            FitApplication.instance.created = false;
            // SplashActivity is left as is, since it is the target of the redirect below.
            if (activity.getClass().getSimpleName().equals(SplashActivity.class.getSimpleName())) {
                return;
            }
            if (!PermissionWrapper.hasNecessaryPermissions(activity)) {
                PajkLogger.debug("JKActivityLifecycleCall", "handlePermissionChange without necessary permission: " + activity.getClass().getSimpleName());
                Intent intent = new Intent(activity, SplashActivity.class);
                // NEW_TASK with CLEAR_TASK drops the current task, so the app restarts from
                // SplashActivity alone.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        }
    }

    private static class SingletonHolder {
        private static final JKActivityLifecycleCallbacks instance = new JKActivityLifecycleCallbacks();
    }


}
