/*
 * Implements the analytics back end by writing the setup call and every event, with its label and
 * data, to the debug log under "td-tag". Nothing is sent anywhere else.
 */
package com.pingan.anydoor.sdk.common.talkingdata.statistics;

import android.content.Context;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.talkingdata.api.StatisticsService;

import java.util.Map;

/**
 * Stand-in for the analytics SDK's bundled back end: events go to the log only.
 */
public class RymTDStatisticsImpl implements StatisticsService {
    @Override
    public void init(Context context, String channelId, String appKey) {
        Logger.d("td-tag", "init " + channelId + " " + appKey);
    }

    @Override
    public void onEvent(Context context, String eventId, String label, Map<String, String> map) {
        // The map is printed through its toString, so {"a":"x"} appears as {a=x}.
        Logger.d("td-tag", eventId + " " + label + " " + map);
    }
}
