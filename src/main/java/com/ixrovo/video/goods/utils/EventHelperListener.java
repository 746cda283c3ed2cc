/*
 * The three methods differ only in what they report: plain events, events tagged with an spm
 * string, and exposure events. Each carries an id, a name and a map of parameters.
 */
package com.ixrovo.video.goods.utils;

import java.util.HashMap;

/**
 * Where the shopping view reports the user's clicks and what was shown (its host records them).
 */
public interface EventHelperListener {

    void makeEvent(String eventId, String eventName, HashMap<String, Object> params);

    void makeEvent(String eventId, String eventName, HashMap<String, Object> params, String spm);

    void makeEventExposure(String eventId, String eventName, HashMap<String, Object> params, String spm);
}
