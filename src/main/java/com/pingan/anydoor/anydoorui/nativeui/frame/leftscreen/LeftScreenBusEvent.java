/*
 * Carries one left-screen event over the bus as a type code, an object payload and an optional
 * number. Receivers switch on the type to read the payload. All three fields are final and set
 * only in the constructors, so an event never changes after it is posted.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen;

/**
 * A message on the SDK's event bus for the left screen (its app list and personal centre): a type
 * code and one object.
 */
public class LeftScreenBusEvent {
    private final int type;
    private final Object param;
    private final int intParam;

    public LeftScreenBusEvent(int type, Object param) {
        // The two-argument form fixes the number at 0, so getIntParam on such an event always
        // returns 0.
        this(type, param, 0);
    }

    /** With a number too, e.g. a download's progress in percent. */
    public LeftScreenBusEvent(int type, Object param, int intParam) {
        this.type = type;
        this.param = param;
        this.intParam = intParam;
    }

    public int getIntParam() {
        return intParam;
    }

    public int getType() {
        return type;
    }

    public Object getParam() {
        return param;
    }
}
