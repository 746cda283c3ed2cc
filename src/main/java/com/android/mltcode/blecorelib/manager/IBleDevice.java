/*
 * The app-facing bracelet API. It connects by BluetoothDevice or address and sends Commands with
 * or without an OnReplyCallback. It checks, downloads and installs firmware, with each firmware
 * job returning an IUpdateManager, and it queries the bracelet profile. It also registers
 * listeners for connection state, parsed data and auto-reconnect.
 */
package com.android.mltcode.blecorelib.manager;

import android.bluetooth.BluetoothDevice;
import android.net.Uri;

import com.android.mltcode.blecorelib.bean.DeviceBean;
import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.listener.BleDataListener;
import com.android.mltcode.blecorelib.listener.IAutoConnectListener;
import com.android.mltcode.blecorelib.listener.IConnectListener;
import com.android.mltcode.blecorelib.listener.OnBraceletProfileListener;
import com.android.mltcode.blecorelib.listener.OnCheckOtaListener;
import com.android.mltcode.blecorelib.listener.OnOtaListener;
import com.android.mltcode.blecorelib.listener.OnProgerssListener;
import com.android.mltcode.blecorelib.listener.OnReplyCallback;
import com.android.mltcode.blecorelib.mode.UpdateType;

/**
 * A bracelet that can be connected and disconnected.
 */
public interface IBleDevice {

    /** the link's state, in the order a connection goes through */
    enum DeviceStatus {
        DISCONNECT, CONNECTED, DISCOVERSERVICESING, DISCOVERSERVICES_COMPLETED, NOTIFY_ENABLED
    }

    void connect(BluetoothDevice device);

    void connect(String address);

    void disconnect();

    void checkOtaVersion(int sdkVersion, boolean force, OnCheckOtaListener listener);

    /**
     * Differs from the overload above only by the added UpdateType argument.
     */
    void checkOtaVersion(int sdkVersion, boolean force, UpdateType type, OnCheckOtaListener listener);

    DeviceStatus getStatus();

    IUpdateManager downloadOtaFile(OnProgerssListener listener);

    IUpdateManager otaUpdate(OnProgerssListener listener);

    IUpdateManager startDfuUpdate(Uri uri, OnOtaListener listener);

    /** Downloads the new firmware, then upgrades the bracelet with it. */
    IUpdateManager startOta(OnOtaListener listener);

    void writeData(Command command);

    void writeData(OnReplyCallback callback, Command command);

    void otaUpdateByFile(byte[] bytes, OnProgerssListener listener);

    void queryBraceletProfile(int sdkVersion, boolean force, OnBraceletProfileListener listener);

    /**
     * A DeviceBean holds the version and project id; BandD3Parser builds a new one on every
     * version answer.
     */
    DeviceBean getDeviceInfo();

    void registerConnectListener(IConnectListener listener);

    void registerDataListenr(BleDataListener listener);

    void setAutoConnect(boolean enable, int count, IAutoConnectListener listener);
}
