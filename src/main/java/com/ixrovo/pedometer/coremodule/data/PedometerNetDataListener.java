/*
 * PedoCoreDataRequest passes true only for a stored token or an upload the gateway confirmed.
 */
package com.ixrovo.pedometer.coremodule.data;

/**
 * Told once whether the step data was loaded or sent.
 */
public interface PedometerNetDataListener {
    void onResult(boolean ok);
}
