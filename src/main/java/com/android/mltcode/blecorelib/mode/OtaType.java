/*
 * Tells which step a firmware task is in: DOWNLOAD or UPDATEOTA.
 */
package com.android.mltcode.blecorelib.mode;

public enum OtaType {
    DOWNLOAD, UPDATEOTA
}
