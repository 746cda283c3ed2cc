/*
 * Application subclass that exposes the inherited static context through getAppContext, with two
 * empty hook methods and a nested callback interface that reports a new integer plan status.
 */
package com.pingan;

import android.content.Context;
import android.content.Intent;

import com.ixrovo.bricksandroid.framework.Components.BSBaseApplication;

/**
 * APP基础应用
 */
public class BaseApplication extends BSBaseApplication {

    public static Context getAppContext() {
        return sContext;
    }

    public void onBaseContextReady(Context applicationContext) {
    }

    public void onIntentReceived(Context context, Intent intent) {
    }

    /**
     * 健康计划监听
     */
    public interface HealthPlanListener {

        /**
         * 当前健康计划发生改变
         */
        void onPlanStatusChanged(int newStatus);
    }
}
