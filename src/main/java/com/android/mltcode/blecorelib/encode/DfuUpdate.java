/*
 * Drives a firmware update of a BLE device through the Nordic DFU library and reconnects the
 * device afterwards. The constructor derives two addresses: `address`, where the device advertises
 * in bootloader mode, and `scanAddress`, where it advertises as the normal application.
 * `startUpdate` either writes a DFU-mode command over the live connection and scans once it is
 * acknowledged, or scans directly. A scan hit on the bootloader address launches `DfuService` with
 * the firmware zip, while a hit on the application address reconnects. `setProgressListener` must
 * be called before `startUpdate`, since the callbacks use the listener without null checks.
 */
package com.android.mltcode.blecorelib.encode;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.imp.CmdHandler;
import com.android.mltcode.blecorelib.imp.Device;
import com.android.mltcode.blecorelib.listener.OnProgerssListener;
import com.android.mltcode.blecorelib.listener.OnReplyCallback;
import com.android.mltcode.blecorelib.listener.WristScannerListener;
import com.android.mltcode.blecorelib.manager.DataManager;
import com.android.mltcode.blecorelib.mode.ErrorCode;
import com.android.mltcode.blecorelib.ota.DfuService;
import com.android.mltcode.blecorelib.scanner.BluetoothDeviceFilter;
import com.android.mltcode.blecorelib.scanner.ExtendedBluetoothDevice;
import com.android.mltcode.blecorelib.scanner.Scanner;
import com.android.mltcode.blecorelib.utils.Arrays;
import com.android.mltcode.blecorelib.utils.DebugLogger;

import java.util.Locale;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class DfuUpdate implements WristScannerListener {

    private final String logTag = "DfuUpdate";
    private final String dfuModeTag = "tag_dfu_mode";

    /**
     * Bootloader-mode address; the DFU service is started against it.
     */
    private String address;
    private Device device;
    private Uri firmwareUri;
    private Context context;

    /**
     * Guards against overlapping scans; cleared when the filter matches, when the scan fails, or
     * in `release`.
     */
    private boolean scanning;

    private OnProgerssListener progressListener;

    /**
     * Set by each constructor call, so the most recently built updater wins; `release` clears it
     * back to null.
     */
    private static DfuUpdate instance;

    /**
     * Application-mode address, scanned after the update so the device can be reconnected.
     */
    private String scanAddress;

    private OtaCommandCallback otaCallback = new OtaCommandCallback();

    public static DfuUpdate getInstance() {
        return instance;
    }

    public DfuUpdate(Device device, Uri firmwareUri) {
        instance = this;
        this.device = device;
        this.firmwareUri = firmwareUri;
        this.address = resolveAddress();
        context = device.getContext();
        DfuServiceListenerHelper.registerProgressListener(context, dfuListener);
    }

    /**
     * Treats the colon-separated address as one 48-bit hex number and adds `offset`, so carries
     * cross byte boundaries: "AA:BB:CC:DD:EE:FF" plus 1 gives "AA:BB:CC:DD:EF:00". An empty or
     * null address returns null.
     */
    private String offsetAddress(String address, int offset) {
        String result = null;
        if(!TextUtils.isEmpty(address)) {
            long addressLong = Long.parseLong(address.replaceAll(":", ""), 16);
            long result0 = addressLong + offset;
            result = Long.toHexString(result0);
            // Restores leading zeros that `toHexString` drops, e.g. 0x00FFFFFFFFFF prints as 10
            // digits and is padded back to "00FFFFFFFFFF".
            if (result.length() < 12) {
                int paddingCount = 12 - result.length();
                for (int i = 0; i < paddingCount; i++) {
                    result = "0" + result;
                }
            }
            result = result.toUpperCase(Locale.ENGLISH);
            String result1 = "";
            // Regroups the 12 digits into six colon-separated byte pairs.
            for (int i = 0; i < 6; i++) {
                result1 += result.substring(i * 2, (i + 1) * 2);
                if(i != 5) {
                    result1 += ":";
                }
            }
            result = result1;
        }
        return result;
    }

    /**
     * A second call while a scan is running is ignored. An empty address is reported as a failure
     * instead of scanning. The filter stops the scanner itself on the first device whose address
     * matches; this object is registered as the scan listener.
     */
    private void startScan(final String address) {
        DebugLogger.d(logTag, "startScanBle address="+address);
        if(scanning) {
            return;
        }
        if(TextUtils.isEmpty(address)) {
            progressListener.fail(ErrorCode.NONE, "address is null");
            return;
        }
        scanning = true;
        Scanner.getInstance().startScan(new BluetoothDeviceFilter() {
            @Override
            public boolean accept(ExtendedBluetoothDevice device) {
                boolean result = address.equals(device.address);
                if(result) {
                    Scanner.getInstance().stopScan();
                    scanning = false;
                }
                return result;
            }
        }, this);
    }

    /**
     * A device named "DfuTarg" is treated as already in bootloader mode, so its own address is the
     * DFU address and the application address is one lower. Otherwise the device address is the
     * application address and the bootloader address is one higher. It also sets `scanAddress` as
     * a side effect.
     */
    private String resolveAddress() {
        String result = device.getDeviceAddress();
        if("DfuTarg".equals(device.getDeviceName())) {
            scanAddress = offsetAddress(result, -1);
        } else {
            scanAddress = result;
            result = offsetAddress(scanAddress, 1);
        }
        return result;
    }

    public void setProgressListener(OnProgerssListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Looks for a running `DfuService` by class name, so that a repeated scan hit does not launch
     * a second update.
     */
    private boolean isDfuServiceRunning() {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DfuService.class.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    /**
     * When connected, the DFU-mode command is written and `OtaCommandCallback` starts the
     * bootloader scan once the reply arrives. When not connected, the device is searched for
     * directly at the bootloader address.
     */
    public void startUpdate() {
        if(device.isConnected()) {
            Command command = Command.newInstance();
            command.serviceUUID = CmdManager.SERVICE_UUID;
            command.characteristicUUID = CmdManager.WRITE_UUID;
            command.type = Command.CommandType.WRITE;
            command.tag = dfuModeTag;
            command.data = DataManager.getDfuModeBytes(true);
            device.writeCmd(otaCallback, command);
        } else {
            startScan(address);
        }
    }

    public void abort() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        // Prepare the broadcast message
        final Intent abortAction = new Intent("no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION");
        abortAction.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_ACTION", 2 /* ABORT */);
        // Send the broadcast message to the service
        manager.sendBroadcast(abortAction);
        // Stops the service explicitly as well, then releases the scan and the listener state.
        context.stopService(new Intent(context, DfuService.class));
        release();
    }

    /**
     * Clears the singleton, cancels any running scan, and unregisters the DFU progress listener.
     * Calling it also starts a new scan for the application address, so `onScanSuccess` reconnects
     * the device once it comes back up.
     */
    public void release() {
        instance = null;
        if(scanning) {
            Scanner.getInstance().stopScan();
            scanning = false;
        }
        // The scan must follow the stop above, because `startScan` returns early while `scanning`
        // is still true.
        startScan(scanAddress);
        DfuServiceListenerHelper.unregisterProgressListener(context, dfuListener);
        context.stopService(new Intent(context, DfuService.class));
    }

    @Override
    public void onScannerStatus(ScannerStatus status) {

    }

    @Override
    public void onScanFailure(String s) {
        // Clears the flag so that a later `startScan` can retry.
        scanning = false;
        progressListener.fail(ErrorCode.NONE, s);
    }

    @Override
    public void onScanSuccess(ExtendedBluetoothDevice extendedBluetoothDevice) {
        DebugLogger.d(logTag, "onScanSuccess");
        // Bootloader address found: start the update unless the DFU service is already running.
        if(address.equals(extendedBluetoothDevice.address)) {
            if(isDfuServiceRunning()) {
                return;
            }
            // Buttonless secure DFU is allowed, and "DfuTarg" matches the name that
            // `resolveAddress` treats as bootloader mode.
            DfuServiceInitiator starter = new DfuServiceInitiator(address)
                    .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
                    .setDeviceName("DfuTarg")
                    .setForceDfu(false)
                    .setForeground(false)
                    .setPacketsReceiptNotificationsEnabled(false)
                    .setKeepBond(false);
            starter.setZip(firmwareUri);
            starter.start(context, DfuService.class);
        } else if(scanAddress.equals(extendedBluetoothDevice.address)) {
            // Application address found, typically after `release`: reconnect the device using its
            // own GATT callback.
            device.connect(scanAddress, device.getGattCallback());
        }
    }

    /**
     * Registered in the constructor and unregistered in `release`. Only connection, progress,
     * completion and error events reach `progressListener`; the rest are only logged.
     */
    private DfuProgressListener dfuListener = new DfuProgressListener() {
        @Override
        public void onDeviceConnecting(String s) {
            DebugLogger.d(logTag, "onDeviceConnecting :"+s);
        }

        @Override
        public void onDeviceConnected(String s) {
            DebugLogger.d(logTag, "onDeviceConnected :"+s);
            // Start is reported when the DFU service connects to the target, not when
            // `startUpdate` is called.
            progressListener.start();
        }

        @Override
        public void onDfuProcessStarting(String s) {
            DebugLogger.d(logTag, "onDfuProcessStarting :"+s);
        }

        @Override
        public void onDfuProcessStarted(String s) {
            DebugLogger.d(logTag, "onDfuProcessStarted :"+s);
        }

        @Override
        public void onEnablingDfuMode(String s) {
            DebugLogger.d(logTag, "onEnablingDfuMode :"+s);
        }

        @Override
        public void onProgressChanged(String s, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            DebugLogger.d(logTag, "onProgressChanged :"+s+" percent :"+percent);
            progressListener.onProgress(percent);
        }

        @Override
        public void onFirmwareValidating(String s) {
            DebugLogger.d(logTag, "onFirmwareValidating :"+s);
        }

        @Override
        public void onDeviceDisconnecting(String s) {
            DebugLogger.d(logTag, "onDeviceDisconnecting :"+s);
        }

        @Override
        public void onDeviceDisconnected(String s) {
            DebugLogger.d(logTag, "onDeviceDisconnected :"+s);
        }

        @Override
        public void onDfuCompleted(String s) {
            DebugLogger.d(logTag, "onDfuCompleted :"+s);
            // Success is reported before `release` starts the reconnect scan.
            progressListener.finish();
            release();
        }

        @Override
        public void onDfuAborted(String s) {
            DebugLogger.d(logTag, "onDfuAborted :"+s);
            // An abort triggers the reconnect through `release`, but nothing is reported to the
            // progress listener.
            release();
        }

        @Override
        public void onError(String s, int error, int errorType, String message) {
            DebugLogger.d(logTag, "onError :"+s+" error :"+error+" errorType :"+errorType+" message :"+message);
            // Every library error maps to `FIREWARE_SEND_ERROR` with the library's message;
            // `release` is not called here.
            progressListener.fail(ErrorCode.FIREWARE_SEND_ERROR, message);
        }
    };

    /**
     * Handles the reply to the DFU-mode write; packets with any other tag are ignored, apart from
     * the timeout log line.
     */
    private final class OtaCommandCallback implements OnReplyCallback {

        @Override
        public void error(CmdHandler cmdHandler, Command packet, String errorMsg) {
            DebugLogger.d(logTag, "error packet : "+packet.tag+" errorMsg : "+errorMsg);
            if(packet.tag.equals(dfuModeTag)) {
                progressListener.fail(ErrorCode.FIREWARE_SEND_ERROR, "send error");
            }
        }

        @Override
        public void success(CmdHandler cmdHandler, Command packet, Object data) {
            if(packet.tag.equals(dfuModeTag)) {
                byte[] result = (byte[]) data;
                DebugLogger.d(logTag, "read =========> " + Arrays.bytesToHexString(result, "-"));
                // After the write is acknowledged, the device is expected to reappear at the
                // bootloader address.
                startScan(address);
            }
        }

        @Override
        public boolean timeout(CmdHandler cmdHandler, Command command) {
            DebugLogger.d(logTag, "timeout : "+Arrays.bytesToHexString(command.data, ":"));
            if(command.tag.equals(dfuModeTag)) {
                // A timeout of the DFU-mode write is reported as `TIME_OUT`; no scan is started.
                progressListener.fail(ErrorCode.TIME_OUT, "update timeout!");
            }
            return false;
        }
    }

}
