/*
 * One shared BLE scanning session. startScan always stops any earlier scan, then registers a
 * single callback that wraps each result in an ExtendedBluetoothDevice, runs the filter and hands
 * accepted devices to the listener. The platform scanner, the callback and the listener are shared
 * fields guarded by the instance lock, and stopScan clears them so the next start begins fresh.
 */
package com.android.mltcode.blecorelib.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.android.mltcode.blecorelib.listener.WristScannerListener;

/**
 * Scans for bracelets over BLE and reports each one its filter accepts.
 */
public class Scanner {
    private static final Scanner instance = new Scanner();

    private BluetoothLeScanner leScanner;
    private ScanCallback scanCallback;
    private WristScannerListener listener;

    public static Scanner getInstance() {
        return instance;
    }

    public synchronized void startScan(final BluetoothDeviceFilter filter, final WristScannerListener listener) {
        // Stopping first keeps at most one callback registered, and the previous listener gets
        // STOPPED before the new one is used.
        stopScan();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Null comes back when there is no adapter or Bluetooth is off; that is reported as a
        // failure and no scan starts.
        leScanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (leScanner == null) {
            listener.onScanFailure("bluetooth is off");
            return;
        }
        // Kept so stopScan can send STOPPED to the listener that started the scan.
        this.listener = listener;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice device = result.getDevice();
                ExtendedBluetoothDevice found = new ExtendedBluetoothDevice(device, result.getRssi(), null,
                        result.getScanRecord(), device.getBondState() == BluetoothDevice.BOND_BONDED);
                // A null filter accepts every device.
                if (filter == null || filter.accept(found)) {
                    listener.onScanSuccess(found);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                // The fields stay set after a failure, so a later stopScan still calls the
                // platform's stopScan and sends STOPPED.
                listener.onScanFailure("scan failed " + errorCode);
            }
        };
        leScanner.startScan(scanCallback);
        listener.onScannerStatus(WristScannerListener.ScannerStatus.STARTED);
    }

    public synchronized void stopScan() {
        if (leScanner != null && scanCallback != null) {
            leScanner.stopScan(scanCallback);
            // STOPPED is sent only when a scan was running; a second stopScan does nothing.
            listener.onScannerStatus(WristScannerListener.ScannerStatus.STOPPED);
        }
        scanCallback = null;
        leScanner = null;
    }
}
