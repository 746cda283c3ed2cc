/*
 * Process-wide singleton that records when named start-up steps end; the debug screens read
 * snapshots of it.
 */
package com.ixrovo.hm.sdk.android.util.monitor;

import com.ixrovo.support.logger.PajkLogger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Start-up timeline: records when named steps end (ms since the epoch) and logs them.
 */
public class TimelineMonitor {
    private static final TimelineMonitor INSTANCE = new TimelineMonitor();
    private final Api api = new Api();

    public static TimelineMonitor getInstance() {
        return INSTANCE;
    }

    public Api ApiMonitor() {
        return api;
    }

    /** End times of the steps, by step name and key. */
    public static class Api {
        /**
         * Keyed "name/key". Recording the same pair again replaces its time but keeps its first
         * position, because LinkedHashMap keeps insertion order on re-insertion.
         */
        private final Map<String, Long> endTimes = new LinkedHashMap<>();

        /** The recorded end times, in the order they were recorded. */
        public synchronized Map<String, Long> getEndTimes() {
            // Copied under the lock so callers can iterate while other threads keep recording.
            return new LinkedHashMap<>(endTimes);
        }

        public synchronized void apiEndTimes(String name, String key) {
            long now = System.currentTimeMillis();
            endTimes.put(name + "/" + key, now);
            PajkLogger.log("TimelineMonitor", name + " " + key + " ended at " + now);
        }
    }
}
