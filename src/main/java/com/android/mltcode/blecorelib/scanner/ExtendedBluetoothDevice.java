/*
 * Wraps a scanned BluetoothDevice with its RSSI, bond flag, raw scan record and an optional
 * IBleDevice controller. connect and disconnect delegate to that controller. Equality goes by
 * device address, and AddressComparator allows an address-only lookup in collections.
 */
package com.android.mltcode.blecorelib.scanner;

import android.bluetooth.BluetoothDevice;

import com.android.mltcode.blecorelib.manager.IBleDevice;

public class ExtendedBluetoothDevice {
    public BluetoothDevice device;
    public String name;
    public String address;
    public int rssi;
    public boolean isBonded;
    public Object scanRecord;
    private IBleDevice controller;


    /**
     * 不要在此方法里做耗时操作！
     */
    public ExtendedBluetoothDevice(BluetoothDevice device, int rssi,IBleDevice controller,
                                   Object scanRecord, boolean isBonded) {
        this.device = device;

        this.scanRecord = scanRecord;
        this.rssi = rssi;
        this.isBonded = isBonded;
        this.controller = controller;

        // Name and address are copied once when the object is built, so later changes on the
        // device are not reflected; the name may be null.
        this.name = device.getName();
        this.address = device.getAddress();
    }

    /**
     * Returns true only because a controller was present; the result says nothing about whether
     * the connection succeeded.
     */
    public boolean connect() {
        if(controller != null){
            controller.connect(device);
            return true;
        }
        return false;
    }

    public boolean disconnect() {
        if (controller != null) {
            controller.disconnect();
            return true;
        }
        return false;
    }

    /**
     * Two wrappers are equal when their device addresses match; any other object falls back to
     * identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ExtendedBluetoothDevice) {
            ExtendedBluetoothDevice d = (ExtendedBluetoothDevice) obj;
            return device.getAddress().equals(d.device.getAddress());
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Because list lookups call equals on the argument, setting address and passing this to
     * indexOf or contains finds the matching device without building one. The address must be set
     * first, or equals throws.
     */
    public static class AddressComparator {
        public String address;

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ExtendedBluetoothDevice) {
                ExtendedBluetoothDevice d = (ExtendedBluetoothDevice) obj;
                return address.equals(d.device.getAddress());
            } else {
                return super.equals(obj);
            }
        }
    }
}
