/*
 * Tells whether a step-counter sensor exists, first from the declared system feature, then by
 * asking SensorManager directly; a null context gives false.
 */
package com.ixrovo.pedometer.coremodule.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * What the phone's own sensors offer the step counter.
 */
public class OldSensorManager {

    /** Whether the phone has a step-counter chip the pedometer can read. */
    public static boolean hasStepSensor(Context context) {
        if (context == null) {
            return false;
        }
        // If the feature is not declared, the sensor is still looked up, so either source is
        // enough for true.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)) {
            return true;
        }
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
    }
}
