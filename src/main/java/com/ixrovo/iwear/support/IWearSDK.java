/*
 * Sets up the SDK once per application: app config, the API manager, the local logger, screen
 * metrics, and a lifecycle listener. The listener relays the app moving to the background or
 * foreground to the current web activity as a JavaScript callback. startup() then opens the SDK's
 * main activity, and SplashActivity calls it with itself as the context.
 */
package com.ixrovo.iwear.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ixrovo.goodfit.run.util.SizeUtil;
import com.ixrovo.iwear.support.activity.IWearActivity;
import com.ixrovo.iwear.support.config.ApiManager;
import com.ixrovo.iwear.support.framework.AppConfig;
import com.ixrovo.iwear.support.framework.activity.IWearActivityLifecycleCallbacks;
import com.ixrovo.iwear.support.framework.logger.LocalLogger;
import com.ixrovo.iwear.support.framework.web.BaseWebActivity;

public class IWearSDK {
    public static final int IN_APP = 1;
    public static final int APP = 0;

    /**
     * paSDKAppId and appData are only handed to AppConfig here.
     */
    public static void init(Application application, String paSDKAppId, int appData) {
        AppConfig.init(paSDKAppId, appData);
        ApiManager.getInstance().init(application);
        LocalLogger.init(application);
        IWearActivityLifecycleCallbacks callbacks = new IWearActivityLifecycleCallbacks();
        callbacks.setApplicationListener(new IWearActivityLifecycleCallbacks.IWearApplicationListener() {
            @Override
            public void onEnterBackground(final Activity activity) {
                // Posts to the activity's UI thread, so the JavaScript callback runs on the main
                // thread whichever thread reported the change.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Activities that are not BaseWebActivity are ignored. The empty array
                        // means the callback gets no arguments.
                        if (activity instanceof BaseWebActivity) {
                            ((BaseWebActivity) activity).invokeJsCallback("PAG_NATIVE_CALLBACK_AppEnterBackground", new String[0]);
                        }
                    }
                });
            }

            @Override
            public void onEnterForeground(final Activity activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity instanceof BaseWebActivity) {
                            ((BaseWebActivity) activity).invokeJsCallback("PAG_NATIVE_CALLBACK_AppEnterForeground", new String[0]);
                        }
                    }
                });
            }
        });
        // Registered after the listener is set, so the first transitions already reach it.
        application.registerActivityLifecycleCallbacks(callbacks);
        SizeUtil.initScreenMetrics(application);
    }

    public static void startup(Context context) {
        context.startActivity(IWearActivity.createIntent(context));
    }
}
