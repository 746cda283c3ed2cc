/*
 * Compile-time boolean switches; because each is static final, javac drops code inside an if block
 * guarded by a false switch.
 */
package com.ixrovo.hm.sdk.android;

public class AppDebug {
    public static final boolean DB_SDCARD = false;
    public static final boolean DB_SHARE_SWITCH = true;
    public static final boolean TONOMETER_H5_SWITCH = true;
    public static final boolean DNA_H5_SWITCH = true;

    public static final boolean DB_LOG = true;
    public static final boolean NET_LOG = true;
}
