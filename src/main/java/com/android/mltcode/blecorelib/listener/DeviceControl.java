/*
 * Connection control for one bracelet: connecting by device or address with a caller-supplied
 * BluetoothGattCallback, disconnecting, closing the gatt, reacting to adapter state and power-off,
 * and queuing Commands with or without an OnReplyCallback.
 */
package com.android.mltcode.blecorelib.listener;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;

import com.android.mltcode.blecorelib.cmd.Command;

/**
 * A bracelet's link: connecting, disconnecting and writing commands.
 */
public interface DeviceControl {

    BluetoothDevice GetConnectedDevice();

    void closeBluetoothGatt();

    void connect(BluetoothDevice device, BluetoothGattCallback gattCallback);

    void connect(String bluetoothAddress, BluetoothGattCallback gattCallback);

    void disconnect();

    void onBluetoothStateChange(boolean status);

    void onPowerOff();

    BluetoothGattCallback getGattCallback();

    void setManagerCallbacks(DeviceStausCallbacks callbacks);

    void writeCmd(Command command);

    void writeCmd(OnReplyCallback callback, Command command);
}
