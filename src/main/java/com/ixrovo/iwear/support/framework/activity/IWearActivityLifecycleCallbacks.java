package com.ixrovo.iwear.support.framework.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the iWear pages when the whole app goes to the background and comes back (the count of
 * started screens falls to 0 / rises from 0).
 */
public class IWearActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface IWearApplicationListener {
        void onEnterBackground(Activity activity);

        void onEnterForeground(Activity activity);
    }

    private IWearApplicationListener listener;
    private int started = 0;

    public void setApplicationListener(IWearApplicationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0 && listener != null) {
            listener.onEnterForeground(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0 && listener != null) {
            listener.onEnterBackground(activity);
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
