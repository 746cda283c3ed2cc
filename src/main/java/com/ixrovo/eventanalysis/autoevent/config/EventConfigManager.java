/*
 * Decides for each event whether it may be posted, from its collect type and the global switch.
 */
package com.ixrovo.eventanalysis.autoevent.config;

import com.ixrovo.eventanalysis.EventAnalysisManager;
import com.ixrovo.eventanalysis.autoevent.AutoEventInfo;

public class EventConfigManager {

    /**
     * Automatic events go up only while their collection is on; other events always do.
     */
    public static boolean shouldUpload(AutoEventInfo info) {
        // A null event is never posted; with the switch off, e.g., "manual" passes and "auto"
        // doesn't.
        if (info == null) {
            return false;
        }
        return !"auto".equals(info.collectType) || EventAnalysisManager.autoEventCollectEnabled;
    }
}
