/*
 * All settings are public mutable statics shared by the whole process. init only stores the two
 * addresses, while batchSize, 50 by default, and the collection switch are set directly.
 */
package com.ixrovo.eventanalysis;

/**
 * Settings of the event analysis: where events are posted, how many cached events go in one post,
 * and whether taps and page loads are collected automatically.
 */
public class EventAnalysisManager {
    /**
     * Address that automatic and manual events are posted to.
     */
    public static String appId;
    /**
     * Address that exposure events are posted to.
     */
    public static String channelName;
    public static int batchSize = 50;
    public static boolean autoEventCollectEnabled = true;

    public static void init(String eventUploadUrl, String exposureUploadUrl) {
        appId = eventUploadUrl;
        channelName = exposureUploadUrl;
    }
}
