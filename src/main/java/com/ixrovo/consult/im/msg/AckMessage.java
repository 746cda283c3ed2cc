/*
 * Holds the receiving user's id, a fixed namespace and a map of extra properties, whose "msgId"
 * entry the constructor fills.
 */
package com.ixrovo.consult.im.msg;

import java.util.HashMap;
import java.util.Map;

/**
 * A read acknowledgement for a received message: sent to its sender, naming the message id.
 */
public class AckMessage {

    public static final String XMLNS_READ_ACK = "urn:pajk:im:ack";

    private long toUerId;
    private String xmlns = XMLNS_READ_ACK;
    /**
     * getExtraProperties returns this map itself, so callers can add more entries to it.
     */
    private final Map<String, String> extraProperties = new HashMap<>();

    public AckMessage(long toUerId, long msgId) {
        this.toUerId = toUerId;
        // The id is stored as decimal text, e.g. 42 becomes "42".
        extraProperties.put("msgId", String.valueOf(msgId));
    }

    public long getToUerId() {
        return toUerId;
    }

    public String getXmlns() {
        return xmlns;
    }

    public Map<String, String> getExtraProperties() {
        return extraProperties;
    }
}
