/*
 * Reads a ROM version string from a brand-specific system property. When the brand is not matched
 * or the property is empty, it falls back to the build's display id.
 */
package com.ixrovo.pedometer.coremodule.stepcore.algorithm;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Tells the phone maker's system (ROM) version, which the step counter and the permission guides depend on.
 */
public class EnvironmentDetector {

    /** The ROM version of the given brand ("" when unknown): MIUI, EMUI, ColorOS, Funtouch, Flyme, else the build's display id. */
    public static String getOsVersion(String brand) {
        // Brands match by lower-cased substring, so "Redmi" and "HONOR" both match. A null brand
        // counts as unmatched.
        String b = brand == null ? "" : brand.toLowerCase(Locale.US);
        String v;
        if (b.contains("xiaomi") || b.contains("redmi")) {
            v = prop("ro.miui.ui.version.name");
        } else if (b.contains("huawei") || b.contains("honor")) {
            v = prop("ro.build.version.emui");
        } else if (b.contains("oppo") || b.contains("realme")) {
            v = prop("ro.build.version.opporom");
        } else if (b.contains("vivo")) {
            v = prop("ro.vivo.os.version");
        } else {
            v = "";
        }
        if (TextUtils.isEmpty(v)) {
            v = Build.DISPLAY == null ? "" : Build.DISPLAY;
        }
        return v;
    }

    private static String prop(String key) {
        try {
            // android.os.SystemProperties is not public API, so it is reached by reflection. Any
            // failure, including the class being absent, returns an empty string.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object v = get.invoke(null, key);
            return v == null ? "" : v.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
