/*
 * OFF has ordinal 0 and ON ordinal 1, so the byte is 0 or 1.
 */
package com.android.mltcode.blecorelib.mode;

/** A bracelet switch; its ordinal is the byte sent. */
public enum SwithMode {
    OFF, ON
}
