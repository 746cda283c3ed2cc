/*
 * Keeps one static map from device sequence number to packing type; getPackTypes returns that live
 * map, so every caller shares the same entries.
 */
package com.android.mltcode.blecorelib.config;

import android.util.SparseArray;

/**
 * Firmware packing types by device sequence number; a device listed here has no OTA firmware id.
 */
public class FirmwareConfig {
    private static final SparseArray<String> PACK_TYPES = new SparseArray<>();

    public static SparseArray<String> getPackTypes() {
        return PACK_TYPES;
    }
}
