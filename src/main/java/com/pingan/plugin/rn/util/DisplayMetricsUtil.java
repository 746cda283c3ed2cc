/*
 * React Native module that gives JS the display metrics as constants: raw pixel sizes, density,
 * and sizes in dp.
 */
package com.pingan.plugin.rn.util;

import android.util.DisplayMetrics;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

/**
 * The screen's size and density, as constants for JS: pixels, density (pixels per dp) and the
 * size in dp.
 */
public class DisplayMetricsUtil extends ReactContextBaseJavaModule {

    public DisplayMetricsUtil(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "DisplayMetricsUtil";
    }

    @Override
    public Map<String, Object> getConstants() {
        // The values are read from the application context's resources when getConstants runs, so
        // they are a snapshot of that moment.
        DisplayMetrics metrics = getReactApplicationContext().getResources().getDisplayMetrics();
        Map<String, Object> constants = new HashMap<>();
        constants.put("widthPixels", metrics.widthPixels);
        constants.put("heightPixels", metrics.heightPixels);
        constants.put("density", metrics.density);
        // Pixels divided by density, then rounded: 1080 px at density 2.75 is 392.7, giving 393
        // dp.
        constants.put("width", Math.round(metrics.widthPixels / metrics.density));
        constants.put("height", Math.round(metrics.heightPixels / metrics.density));
        return constants;
    }
}
