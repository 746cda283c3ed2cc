/*
 * Two process-wide static flags, shared by every device and read or set with no locking.
 */
package com.android.mltcode.blecorelib.imp;

/**
 * The link's flags: whether the last disconnect was asked for by the user, and whether a link
 * loss is to be ignored (no alert).
 */
public class BLEService {
    public static boolean disconnectByUser;
    public static boolean ignoreLinkloss;
}
