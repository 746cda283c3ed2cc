package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen;

/**
 * A message on the SDK's event bus for the left screen (its app list and personal centre): a type
 * code and one object.
 */
public class LeftScreenBusEvent {
    private final int type;
    private final Object param;

    public LeftScreenBusEvent(int type, Object param) {
        this.type = type;
        this.param = param;
    }

    public int getType() {
        return type;
    }

    public Object getParam() {
        return param;
    }
}
