/*
 * Owns the bracelet's command-service UUIDs and two steps of the link. After service discovery,
 * initCommands records whether a DFU service is present, then queues the enabling of notifications
 * and a version request on the device. Afterwards, decode routes each changed characteristic to a
 * BandD3Decoder chosen by its UUID. The decoders must be set before notifications arrive, or those
 * packets are dropped.
 */
package com.android.mltcode.blecorelib.encode;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.decode.BandD3Decoder;
import com.android.mltcode.blecorelib.imp.Device;
import com.android.mltcode.blecorelib.manager.DataManager;
import com.android.mltcode.blecorelib.utils.ContextUtil;

import java.util.UUID;

/**
 * The bracelet's command service: starts its notifications once the services are found and hands
 * what it notifies to the decoders.
 */
public class CmdManager {
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * The same UUID as WRITE_CHARACTERISTIC_UUID under a second name.
     */
    public static final UUID WRITE_UUID = WRITE_CHARACTERISTIC_UUID;
    public static final UUID NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /** Nordic's secure and legacy DFU services */
    static final UUID DFU_SERVICE_UUID = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    static final UUID LEGACY_DFU_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");

    private final Device device;
    private BandD3Decoder decoder;
    private BandD3Decoder decoder2;

    public CmdManager(Device device) {
        this.device = device;
    }

    /** Turns on the bracelet's notifications and asks for its version. */
    public void initCommands() {
        BluetoothGatt gatt = device.getGatt();
        // Sets the Nordic flag from whether either DFU service exists; with no gatt yet, the flag
        // is false.
        ContextUtil.setNordicDevice(gatt != null && (gatt.getService(DFU_SERVICE_UUID) != null || gatt.getService(LEGACY_DFU_SERVICE_UUID) != null));
        Command notify = Command.newInstance();
        notify.serviceUUID = SERVICE_UUID;
        notify.characteristicUUID = NOTIFY_UUID;
        notify.type = Command.CommandType.NOTIFY;
        notify.tag = "notify";
        // Queued before the version write because the version answer comes back as a notification
        // on NOTIFY_UUID, which is only seen once notifications are on.
        device.writeCmd(notify);
        Command version = Command.newInstance();
        version.serviceUUID = SERVICE_UUID;
        version.characteristicUUID = WRITE_CHARACTERISTIC_UUID;
        version.type = Command.CommandType.WRITE;
        version.tag = "version";
        // The answer flag is false, so DataManager.needsAnswer reports that no reply is awaited
        // for this write.
        version.data = DataManager.getVersionBytes(false);
        device.writeCmd(version);
    }

    public void setDecoder(BandD3Decoder decoder) {
        this.decoder = decoder;
    }

    /** The decoder of notifications from characteristics other than the command one. */
    public void setDecoder2(BandD3Decoder decoder2) {
        this.decoder2 = decoder2;
    }

    public void decode(BluetoothGattCharacteristic characteristic) {
        // Notifications from the command characteristic go to decoder and those from any other
        // characteristic go to decoder2; an unset target drops the value.
        BandD3Decoder target = NOTIFY_UUID.equals(characteristic.getUuid()) ? decoder : decoder2;
        if (target != null) {
            target.decode(characteristic.getValue());
        }
    }
}
