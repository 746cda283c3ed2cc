/*
 * Decides whether a scanned device is reported; false hides it.
 */
package com.android.mltcode.blecorelib.scanner;

public interface BluetoothDeviceFilter {

    boolean accept(ExtendedBluetoothDevice device);
}
