// Stand-in for the maker's APM SDK's app life observer, which can't be had: it tells the APM agent when the app comes to the front or goes to the back.
package com.ixrovo.android.apm.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixrovo.android.base.monitor.ApmLog;

/** Counts the started screens of the app; the first one started and the last one stopped are sent as APM records. */
public class ApplicationLifeObserver implements Application.ActivityLifecycleCallbacks {

    private static ApplicationLifeObserver observer;

    private int started;

    public static synchronized void init(Application application) {
        if (observer == null) {
            observer = new ApplicationLifeObserver();
            application.registerActivityLifecycleCallbacks(observer);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            ApmLog.send("app_life", "foreground " + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            ApmLog.send("app_life", "background " + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
