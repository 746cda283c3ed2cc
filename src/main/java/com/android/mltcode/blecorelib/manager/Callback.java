/*
 * An immutable tagged value in which mode says what data holds: e.g. BATTERY with an Integer,
 * VERSION with a String, RESPONSE with the raw payload bytes.
 */
package com.android.mltcode.blecorelib.manager;

import com.android.mltcode.blecorelib.mode.CallbackMode;

/**
 * One answer of the bracelet: what it is and its value.
 */
public class Callback<T> {
    public final CallbackMode mode;
    public final T data;

    public Callback(CallbackMode mode, T data) {
        this.mode = mode;
        this.data = data;
    }
}
