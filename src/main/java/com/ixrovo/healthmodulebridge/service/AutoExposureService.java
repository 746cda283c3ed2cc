/*
 * Registers a view with a listener that is told when the view is shown. DEFAULT drops every
 * registration, so its listeners are never called.
 */
package com.ixrovo.healthmodulebridge.service;

import android.view.View;

import com.ixrovo.healthmodulebridge.ExposureInterface.AutoExposureListener;

/**
 * Tells a listener when its view has been shown on screen.
 */
public interface AutoExposureService {

    /**
     * Fallback: no exposure is tracked.
     */
    AutoExposureService DEFAULT = new AutoExposureService() {
        @Override
        public void register(View view, AutoExposureListener listener) {
        }
    };

    void register(View view, AutoExposureListener listener);

    /**
     * As register(view, listener); the flags tune when the view counts as shown.
     */
    default void register(View view, AutoExposureListener listener, boolean once, boolean wholeView) {
        register(view, listener);
    }
}
