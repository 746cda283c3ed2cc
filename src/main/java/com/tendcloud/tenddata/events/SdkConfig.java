/*
 * Holds the SDK's process-wide state in static fields, most of them volatile, so a value written
 * on one thread is seen by the others, including the background thread.
 */
package com.tendcloud.tenddata.events;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The event SDK's settings: the app it runs in, the global event properties, and where it reports.
 */
public final class SdkConfig {
    static volatile Context appContext;
    static volatile Context context;
    static volatile String appId;
    static volatile String channel;
    static final String logTag = "SkyEyeRYMEvent";
    /**
     * A concurrent map, so reads are safe while other threads add properties; it rejects null keys
     * and null values.
     */
    static final Map<String, Object> extras = new ConcurrentHashMap<>();
    static volatile boolean reportUncaughtExceptions;
    static volatile boolean locationUpdatesEnabled;
    /** the address that the recorded events are posted to; nothing is sent while it is empty */
    public static volatile String reportUrl = "";

    /** the seed of the key that AesCipher encrypts with: one per app */
    static String getKeySeed(Context context) {
        // A null appId adds nothing, so the seed is then the package name alone.
        return context.getPackageName() + (appId == null ? "" : appId);
    }
}
