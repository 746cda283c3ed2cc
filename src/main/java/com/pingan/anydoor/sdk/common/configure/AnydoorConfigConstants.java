/*
 * Names the frame kind for event reports. ViewConfig is read at each call, so a change to isH5View
 * shows in the next report.
 */
package com.pingan.anydoor.sdk.common.configure;

import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

/**
 * Names the SDK reports with its events.
 */
public class AnydoorConfigConstants {
    /** The kind of frame the host shows: the web ("H5") or the native one. */
    public static String getClassTypeStr() {
        return ViewConfig.getInstance().isH5View ? "H5" : "Native";
    }
}
