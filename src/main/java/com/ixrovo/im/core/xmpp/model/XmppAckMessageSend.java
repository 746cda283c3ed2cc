/*
 * Mutable bean read by ImService.sendReadAckMessage: toUerId and the server domain form the
 * recipient address, xmlns becomes the ack element's namespace, and each map entry becomes one
 * child element.
 */
package com.ixrovo.im.core.xmpp.model;

import java.util.Map;

/**
 * A read acknowledgement as it goes out on the XMPP connection: to whom, under which namespace, with
 * which properties.
 */
public class XmppAckMessageSend {

    private long toUerId;
    private String xmlns;
    private Map<String, String> extraProperties;

    public long getToUerId() {
        return toUerId;
    }

    public void setToUerId(long toUerId) {
        this.toUerId = toUerId;
    }

    public String getXmlns() {
        return xmlns;
    }

    public void setXmlns(String xmlns) {
        this.xmlns = xmlns;
    }

    public Map<String, String> getExtraProperties() {
        return extraProperties;
    }

    public void setExtraProperties(Map<String, String> extraProperties) {
        // The caller's map is kept, not copied; null means no child elements.
        this.extraProperties = extraProperties;
    }
}
