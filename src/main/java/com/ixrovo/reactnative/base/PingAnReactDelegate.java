/*
 * Ties one Activity to a PingAnReactNativeHost and a PlugModuleInfo. init must run before
 * createRootView, which starts the module's component on the host's instance manager and so builds
 * that manager if it does not exist yet. The lifecycle and key methods forward to the manager only
 * while the host already has one. Calls made before createRootView, or after the host released its
 * instance, therefore do nothing. onDestroy detaches the root view and forgets it, while the
 * manager itself stays with the host.
 */
package com.ixrovo.reactnative.base;

import android.app.Activity;
import android.view.KeyEvent;

import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.ixrovo.reactnative.model.PlugModuleInfo;

/**
 * Joins one screen to a plugin's React host: makes the root view of the module's component and
 * passes the screen's lifecycle and keys on.
 */
public class PingAnReactDelegate {
    private final Activity activity;
    /**
     * Both this and moduleInfo stay null until init, so createRootView before init throws
     * NullPointerException.
     */
    private PingAnReactNativeHost host;
    private PlugModuleInfo moduleInfo;
    private ReactRootView rootView;

    public PingAnReactDelegate(Activity activity) {
        this.activity = activity;
    }

    public void init(PingAnReactNativeHost host, PlugModuleInfo moduleInfo) {
        this.host = host;
        this.moduleInfo = moduleInfo;
    }

    public PingAnReactNativeHost getReactNativeHost() {
        return host;
    }

    public ReactRootView getRootView() {
        return rootView;
    }

    public ReactRootView createRootView() {
        rootView = new ReactRootView(activity);
        // getReactInstanceManager builds the instance when the host has none. That is why the
        // other methods test hasInstance instead of calling it.
        rootView.startReactApplication(host.getReactInstanceManager(), moduleInfo.getComponentName(), moduleInfo.getParams());
        return rootView;
    }

    public void onResume() {
        if (host != null && host.hasInstance()) {
            // React calls this handler for a back press the page does not consume, which hands the
            // press to the Activity's own back handling.
            host.getReactInstanceManager().onResume(activity, new DefaultHardwareBackBtnHandler() {
                @Override
                public void invokeDefaultOnBackPressed() {
                    activity.onBackPressed();
                }
            });
        }
    }

    public void onPause() {
        if (host != null && host.hasInstance()) {
            host.getReactInstanceManager().onPause();
        }
    }

    public void onDestroy() {
        // The hasInstance check keeps a released host from building a new instance just so a view
        // can be detached from it.
        if (rootView != null && host != null && host.hasInstance()) {
            host.getReactInstanceManager().detachRootView(rootView);
        }
        // Cleared in every case, so getRootView returns null after destroy.
        rootView = null;
    }

    /**
     * Back goes to the page first; the menu key opens React's developer menu on a debug host.
     */
    public boolean onKeyEvent(int keyCode, KeyEvent keyEvent) {
        // With no instance the key goes back to the caller as unhandled (false), and no instance
        // is built for it.
        if (host == null || !host.hasInstance()) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always reported as handled here. If the page does not take it, React calls
            // invokeDefaultOnBackPressed, which was set up in onResume.
            host.getReactInstanceManager().onBackPressed();
            return true;
        }
        // The menu key is taken only when developer support is on, which the host sets from its
        // debug flag. Otherwise the method returns false.
        if (keyCode == KeyEvent.KEYCODE_MENU && host.getReactInstanceManager().getDevSupportManager().getDevSupportEnabled()) {
            host.getReactInstanceManager().showDevOptionsDialog();
            return true;
        }
        return false;
    }
}
