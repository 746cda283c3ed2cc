/*
 * Receives the host's events: a name, a content id and extra key-value data.
 */
package com.pingan.anydoor.sdk.common.talkingdata.api;

import java.util.Map;

/**
 * The host's event recorder.
 */
public interface EventRecorder {
    void trackEvent(String eventName, String contentId, Map<String, String> map);
}
