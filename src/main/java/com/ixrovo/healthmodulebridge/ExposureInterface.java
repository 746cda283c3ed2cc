/*
 * Holds the listener type that AutoExposureService.register calls back.
 */
package com.ixrovo.healthmodulebridge;

/**
 * Callbacks of the automatic exposure tracking.
 */
public interface ExposureInterface {

    /**
     * Told once when its view has become visible on screen.
     */
    interface AutoExposureListener {
        void event();
    }
}
