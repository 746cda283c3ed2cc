/*
 * Gets a device's link events (disconnect, link loss, unsupported device, errors with a code) and
 * the CmdManager used to send commands.
 */
package com.android.mltcode.blecorelib.listener;

import com.android.mltcode.blecorelib.encode.CmdManager;

/**
 * Told of the link's events by the device.
 */
public interface DeviceStausCallbacks {

    void onDeviceDisconnected();

    void onLinklossOccur();

    void onDeviceNotSupported();

    void setCmdSender(CmdManager cmdManager);

    void onError(String message, int errorCode);
}
