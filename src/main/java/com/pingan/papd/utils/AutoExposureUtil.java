/*
 * A static-only helper in which every method looks up the AutoExposureService through
 * ServiceManager at call time and registers the view with the listener. All the two-argument
 * methods are aliases that go through register, so a change there reaches every name. The
 * four-argument registerExposure goes straight to the service with its extra flags.
 */
package com.pingan.papd.utils;

import android.view.View;

import com.ixrovo.healthmodulebridge.ExposureInterface.AutoExposureListener;
import com.ixrovo.healthmodulebridge.ServiceManager;

/**
 * Tells a listener when its view has been shown on screen, through the app's AutoExposureService.
 */
public class AutoExposureUtil {

    /**
     * The private constructor keeps the class static-only.
     */
    private AutoExposureUtil() {
    }

    public static void register(View view, AutoExposureListener listener) {
        // The service is fetched on every call, so nothing is cached here; whether a view
        // registered twice is reported twice depends on the service.
        ServiceManager.get().getAutoExposureService().register(view, listener);
    }

    /** as register(view, listener) */
    public static void addExposureListener(View view, AutoExposureListener listener) {
        register(view, listener);
    }

    /** as register(view, listener) */
    public static void setExposureListener(View view, AutoExposureListener listener) {
        register(view, listener);
    }
    /** as register(view, listener) (the health floors' names) */
    public static void observe(View view, AutoExposureListener listener) {
        register(view, listener);
    }

    public static void observeExposure(View view, AutoExposureListener listener) {
        register(view, listener);
    }

    public static void bindExposure(View view, AutoExposureListener listener) {
        register(view, listener);
    }

    public static void registerExposure(View view, AutoExposureListener listener) {
        register(view, listener);
    }

    public static void setExposureCallback(View view, AutoExposureListener listener) {
        register(view, listener);
    }

    public static void setOnExposureListener(View view, AutoExposureListener listener) {
        register(view, listener);
    }

    /** as register(view, listener) with the service's once/wholeView flags */
    public static void registerExposure(View view, AutoExposureListener listener, boolean once, boolean wholeView) {
        ServiceManager.get().getAutoExposureService().register(view, listener, once, wholeView);
    }
}
