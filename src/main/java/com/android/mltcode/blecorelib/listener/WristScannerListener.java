/*
 * Reports scanner start and stop, scan failures with a message, and each device found as an
 * ExtendedBluetoothDevice.
 */
package com.android.mltcode.blecorelib.listener;

import com.android.mltcode.blecorelib.scanner.ExtendedBluetoothDevice;

public interface WristScannerListener {

    enum ScannerStatus {
        STARTED, STOPPED
    }

    void onScannerStatus(ScannerStatus status);

    void onScanFailure(String msg);

    void onScanSuccess(ExtendedBluetoothDevice device);
}
