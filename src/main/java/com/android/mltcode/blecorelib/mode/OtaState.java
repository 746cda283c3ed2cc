/*
 * Three states of a firmware check: LASTER_VERSION, CAN_OTA, UPDATE_APP.
 */
package com.android.mltcode.blecorelib.mode;

public enum OtaState {
    LASTER_VERSION, CAN_OTA, UPDATE_APP
}
