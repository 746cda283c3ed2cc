/*
 * Lists the kinds of update; the constants carry no data.
 */
package com.android.mltcode.blecorelib.mode;

public enum UpdateType {
    OTA,
    UI,
    OTA_BY_DFU_MODE,
    OTA_BY_CUSTOMER
}
