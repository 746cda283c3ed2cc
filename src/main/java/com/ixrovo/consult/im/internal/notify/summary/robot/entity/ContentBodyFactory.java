/*
 * Maps a ProtocolType to a new, unparsed ContentBody instance, creating a fresh one on every call;
 * QA maps to QABody and INFO maps to TipBody. create only returns a new factory, which holds no
 * state.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot.entity;

/**
 * The empty content body for each protocol type.
 */
public class ContentBodyFactory {

    public static ContentBodyFactory create() {
        return new ContentBodyFactory();
    }

    /**
     * Null when the type is null or has no body.
     */
    public ContentBody of(ProtocolType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case RESPONSE:
                return new ResponseBody();
            case QA:
                return new QABody();
            case CARD:
                return new CardBody();
            case INFO:
                return new TipBody();
            default:
                return null;
        }
    }
}
