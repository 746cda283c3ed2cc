/*
 * Plain holder of two device-id strings, one per SIM slot; nothing here checks or fills them, and
 * an unset one stays null.
 */
package com.pingan.anydoor.sdk.common.utils;

/**
 * The device ids of the phone's (up to two) SIM slots.
 */
public class TelephonyBean {
    private String deviceId1;
    private String deviceId2;

    public String getDeviceId1() {
        return deviceId1;
    }

    public void setDeviceId1(String deviceId1) {
        this.deviceId1 = deviceId1;
    }

    public String getDeviceId2() {
        return deviceId2;
    }

    public void setDeviceId2(String deviceId2) {
        this.deviceId2 = deviceId2;
    }
}
