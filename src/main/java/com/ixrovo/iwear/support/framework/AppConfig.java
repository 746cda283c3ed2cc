/*
 * Static mode flags read by the pages: init stores a mode number and an SDK app id, and each query
 * derives its answer from those two values. The environment checks forward to EnvWrapper on every
 * call.
 */
package com.ixrovo.iwear.support.framework;

import android.text.TextUtils;

import com.ixrovo.pajkenvirenment.EnvWrapper;

/**
 * How the iWear pages run, set once by IWearSDK.init: as the app itself (APP) or inside a host app
 * (IN_APP, with or without the host's SDK app id), and which server environment they use.
 */
public class AppConfig {

    /**
     * These constants are private, so callers of init pass the raw 0 or 1; any other number is
     * neither standalone nor embedded, and the back button is then enabled.
     */
    private static final int APP = 0;
    private static final int IN_APP = 1;

    private static String sdkAppId = "";
    private static int appData = APP;

    public static void init(String paSDKAppId, int data) {
        sdkAppId = paSDKAppId == null ? "" : paSDKAppId;
        appData = data;
    }

    /** The pages are the app itself: it signs users in and owns the tokens. */
    public static boolean isStandaloneMode() {
        return appData == APP;
    }

    public static boolean isStandaloneApp() {
        return isStandaloneMode();
    }

    /** Inside a host app that hands over its user through its SDK app id. */
    public static boolean isEmbeddedMode() {
        // IN_APP with an empty or null id counts as not embedded, so the tab bar stays and,
        // because the mode is not standalone, the back button shows.
        return appData == IN_APP && !TextUtils.isEmpty(sdkAppId);
    }

    /** An embedding host shows its own bars, so the pages get no tab bar there. */
    public static boolean isTabBarDisabled() {
        return isEmbeddedMode();
    }

    /** Pages opened from a host app get a back button to return to it. */
    public static boolean isBackButtonEnabled() {
        return !isStandaloneMode();
    }

    public static boolean isDev() {
        return EnvWrapper.isDev();
    }

    public static boolean isTest() {
        return EnvWrapper.isTest();
    }

    public static boolean isPre() {
        return EnvWrapper.isPre();
    }

    public static boolean isRelease() {
        return EnvWrapper.isRelease();
    }

    public static boolean isProd() {
        return isRelease();
    }
}
