package com.android.mltcode.blecorelib.manager;

import android.bluetooth.BluetoothDevice;

/**
 * A bracelet that can be connected and disconnected.
 */
public interface IBleDevice {

    /** the link's state, in the order a connection goes through */
    enum DeviceStatus {
        DISCONNECT, CONNECTED, DISCOVERSERVICESING, DISCOVERSERVICES_COMPLETED, NOTIFY_ENABLED
    }

    void connect(BluetoothDevice device);

    void disconnect();
}
