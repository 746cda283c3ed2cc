/*
 * Type and param are set at construction, together with at most one extra chosen by the
 * constructor used; the extra that is not given stays 0 or null. There are no setters, so an event
 * never changes after it is built.
 */
package com.pingan.anydoor.library.event.eventbus;

/**
 * A message between the SDK's parts: a type code, an object and an int.
 */
public class PluginBusEvent {
    private final int type;
    private final Object param;
    private int intParam;
    private String strParam;

    public PluginBusEvent(int type, Object param) {
        this.type = type;
        this.param = param;
    }

    public PluginBusEvent(int type, Object param, int intParam) {
        // Both extra constructors delegate here, so type and param are always set the same way.
        this(type, param);
        this.intParam = intParam;
    }

    public PluginBusEvent(int type, Object param, String strParam) {
        this(type, param);
        this.strParam = strParam;
    }

    public int getType() {
        return type;
    }

    public Object getParam() {
        return param;
    }

    public int getIntParam() {
        return intParam;
    }

    public String getStrParam() {
        return strParam;
    }
}
