/*
 * Pairs each robot protocol kind with the numeric id it carries.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot.entity;

/**
 * The kinds of robot message, by their protocolType id.
 */
public enum ProtocolType {
    /** options to answer with */
    RESPONSE(1),
    /** a question and its answer */
    QA(2),
    /** a card that links somewhere */
    CARD(3),
    /** a system tip */
    INFO(4);

    private final int id;

    ProtocolType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Null for an id no type has.
     */
    public static ProtocolType of(int id) {
        // Linear scan over the constants: for example, of(3) returns CARD and of(5) returns null.
        for (ProtocolType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
