/*
 * Defines the analytics back end that AnyDoorStatistics forwards to: one setup call with a channel
 * and a key, then events with an id, a label and key-value data.
 */
package com.pingan.anydoor.sdk.common.talkingdata.api;

import android.content.Context;

import java.util.Map;

/**
 * An analytics back end (stand-in interface for the analytics SDK's service).
 */
public interface StatisticsService {
    void init(Context context, String channelId, String appKey);

    void onEvent(Context context, String eventId, String label, Map<String, String> map);
}
