/*
 * Keeps today's step count and the correction factor in their own preferences file, both as
 * strings parsed with Double.parseDouble. The count is a double so scaled fractions add up: with
 * factor 1.2, three sensor steps add 3.6 rather than 3.
 */
package com.ixrovo.pedometer.coremodule.newdata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the step count rests on: today's count and the factor counted steps are scaled by.
 */
public class NewSecurePrefUtil {

    private static final String FILE = "new_secure";
    private static final String KEY_FACTOR = "correction_factor";
    private static final String KEY_STEP = "step";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Stores the correction factor. */
    public static void setCorrectionFactor(Context context, double factor) {
        prefs(context).edit().putString(KEY_FACTOR, String.valueOf(factor)).apply();
    }

    /** The correction factor, 1.0 until the gateway gave one. */
    public static double getCorrectionFactor(Context context) {
        // A stored value that is not a number makes parseDouble throw NumberFormatException.
        return Double.parseDouble(prefs(context).getString(KEY_FACTOR, "1.0"));
    }

    /** Today's step count as last stored (its day is NewPrefUtil's "daytime"). */
    public static double getStepCount(Context context) {
        // Defaults to 0. The value is not reset at midnight, so callers must compare the stored
        // day with today themselves.
        return Double.parseDouble(prefs(context).getString(KEY_STEP, "0"));
    }

    public static void setStepCount(Context context, double step) {
        prefs(context).edit().putString(KEY_STEP, String.valueOf(step)).apply();
    }
}
