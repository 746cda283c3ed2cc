/*
 * Robolectric tests of the firmware update that BleDevice.startDfuUpdate drives against a shadow
 * bracelet. The first test walks the whole path: the DFU-mode command is written and acknowledged,
 * a BLE scan starts, and a scan result for the bootloader's address starts DfuService for that
 * address. Progress broadcasts in the DFU library's format then reach the listener, and completion
 * ends the update. The second test cancels while the scan runs and checks that a bootloader found
 * later starts no service. startUpdate writes a stub zip and records each listener event as a
 * string, so the order of events can be compared in one assertion.
 */
package com.android.mltcode.blecorelib.encode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.mltcode.blecorelib.imp.Device;
import com.android.mltcode.blecorelib.listener.OnOtaListener;
import com.android.mltcode.blecorelib.manager.BleDevice;
import com.android.mltcode.blecorelib.manager.BleDeviceTest;
import com.android.mltcode.blecorelib.manager.DataManager;
import com.android.mltcode.blecorelib.manager.IUpdateManager;
import com.android.mltcode.blecorelib.mode.ErrorCode;
import com.android.mltcode.blecorelib.mode.OtaType;
import com.android.mltcode.blecorelib.mode.ResultMode;
import com.android.mltcode.blecorelib.ota.DfuService;
import com.android.mltcode.blecorelib.scanner.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.dfu.DfuBaseService;

@RunWith(RobolectricTestRunner.class)
public class DfuUpdateTest {

    @Test
    public void dfuUpdateGoesFromBootloaderModeThroughTheDfuServiceToTheEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // connect also leaves the Device singleton holding a shadow GATT, whose last written bytes
        // the next assertion reads.
        BluetoothGattCharacteristic notify = BleDeviceTest.connect(BleDevice.getBleDevice(), "AA:BB:CC:DD:EE:FF");
        Device device = Device.getInstance(app);
        final List<String> events = new ArrayList<>();
        startUpdate(app, events);

        // 1. the bracelet is told to reboot into its bootloader; when it acknowledges, the scan starts
        assertArrayEquals(DataManager.getDfuModeBytes(true), shadowOf(device.getGatt()).getLatestWrittenBytes());
        // The acknowledgement is a CMD_DFU_MODE answer packet with payload 1; the scanner is
        // checked only after it and must hold exactly one callback.
        BleDeviceTest.answer(device, notify, DataManager.pack(DataManager.CMD_DFU_MODE, false, 1));
        List<ScanCallback> scans = new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks());
        assertEquals(1, scans.size());

        // 2. the bootloader shows up one address above the bracelet's: the DFU service is started for it
        BluetoothDevice boot = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EF:00");
        // The bracelet's address plus one carries into the fifth octet: EE:FF + 1 gives EF:00. The
        // result is given signal strength -50 and no scan record.
        scans.get(0).onScanResult(0, new ScanResult(boot, null, -50, 0));
        // getNextStartedService pops the intent that Robolectric recorded for startService; the
        // service itself is not run.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DfuService.class.getName(), service.getComponent().getClassName());
        assertEquals("AA:BB:CC:DD:EF:00", service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));

        // 3. the service's progress reaches the app's listener; completion ends the update
        progress(app, 40);
        // The expected events hold no "start" entry, and the completion broadcast shows up as
        // "finish" rather than as a progress entry.
        progress(app, DfuBaseService.PROGRESS_COMPLETED);
        assertEquals("[progress 40, finish]", events.toString());
        // After completion DfuUpdate's singleton is cleared.
        assertNull(DfuUpdate.getInstance());
    }

    @Test
    public void anAbortDuringTheBootloaderScanStartsNoUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothGattCharacteristic notify = BleDeviceTest.connect(BleDevice.getBleDevice(), "AA:BB:CC:DD:EE:10");
        Device device = Device.getInstance(app);
        final List<String> events = new ArrayList<>();
        IUpdateManager update = startUpdate(app, events);
        BleDeviceTest.answer(device, notify, DataManager.pack(DataManager.CMD_DFU_MODE, false, 1));

        // the user aborts while the bootloader is being looked for; when it shows up later, no update starts
        update.cancelDownloadOta();
        // Drains every start recorded so far, so the final assertNull only sees a service started
        // by the late scan result.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        // One above the bracelet's address EE:10, matching the same plus-one rule as the first
        // test.
        BluetoothDevice boot = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:11");
        // The callbacks are copied first, so a callback that stops scanning can't change the list
        // being iterated.
        for (ScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())) {
            scan.onScanResult(0, new ScanResult(boot, null, -50, 0));
        }
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("[cancel]", events.toString());
        // Stops the shared Scanner singleton so this test's scan doesn't stay registered for later
        // tests.
        Scanner.getInstance().stopScan();
    }

    /** Starts a firmware update from a small zip; the listener's events are kept in events. */
    private static IUpdateManager startUpdate(Application app, final List<String> events) throws Exception {
        File zip = new File(app.getCacheDir(), "fw.zip");
        try (FileOutputStream out = new FileOutputStream(zip)) {
            // Only the zip local-header signature followed by two zero bytes; the tests check the
            // service intent and never read the archive.
            out.write(new byte[]{'P', 'K', 3, 4, 0, 0});
        }
        return BleDevice.getBleDevice().startDfuUpdate(Uri.fromFile(zip), new OnOtaListener() {
            @Override
            public void start(OtaType type) {
                events.add("start");
            }

            @Override
            public void onProgress(OtaType type, float progress) {
                // The float is cut to an int, so 40.0 is recorded as "progress 40".
                events.add("progress " + (int) progress);
            }

            @Override
            public void finish(OtaType type) {
                events.add("finish");
            }

            @Override
            public void fail(OtaType type, ErrorCode code, String msg) {
                events.add("fail " + msg);
            }

            @Override
            public void cancelDownload(OtaType type, ResultMode result) {
                events.add("cancel");
            }
        });
    }

    /**
     * Broadcasts a DFU progress value for the bootloader's address the way the DFU library's
     * service does.
     */
    private static void progress(Application app, int progress) {
        Intent intent = new Intent(DfuBaseService.BROADCAST_PROGRESS);
        intent.putExtra(DfuBaseService.EXTRA_DATA, progress);
        intent.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, "AA:BB:CC:DD:EF:00");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        // LocalBroadcastManager hands broadcasts to receivers through the main looper, so the
        // looper is idled before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
