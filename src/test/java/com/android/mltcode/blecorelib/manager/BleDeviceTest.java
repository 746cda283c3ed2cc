/*
 * Robolectric tests of BleDevice against a shadow GATT. connect builds a fake service with a write
 * characteristic and a notify characteristic and drives the connection callbacks by hand. answer
 * injects bracelet notifications through the same GATT callback. The tests then compare the bytes
 * the library wrote and the callbacks it raised. They cover the version query, the rewrite of an
 * all-day heart-rate switch-off, reply callbacks, checksum rejection, reply timeouts, a file sent
 * in packets, sync commands sent one at a time, a command with no payload, a disconnect during the
 * connect delay and a firmware download that fails. BleDevice and Device are singletons shared by
 * all tests, so each test connects to its own address.
 */
package com.android.mltcode.blecorelib.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.encode.CmdManager;
import com.android.mltcode.blecorelib.imp.CmdHandler;
import com.android.mltcode.blecorelib.imp.Device;
import com.android.mltcode.blecorelib.listener.OnProgerssListener;
import com.android.mltcode.blecorelib.listener.OnReplyCallback;
import com.android.mltcode.blecorelib.mode.CallbackMode;
import com.android.mltcode.blecorelib.mode.ErrorCode;
import com.android.mltcode.blecorelib.mode.SwithMode;
import com.android.mltcode.blecorelib.mode.UpdateType;
import com.android.mltcode.blecorelib.ota.SoftwareManager;
import com.android.mltcode.blecorelib.settings.Settings;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BleDeviceTest {

    /** Connects BleDevice to a bracelet at address whose GATT is a Robolectric shadow; returns the notify characteristic. */
    public static BluetoothGattCharacteristic connect(BleDevice ble, String address) {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the runtime Bluetooth permissions so the library's permission checks pass under
        // Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        Device device = ble.initBleDevice(app);
        device.setContext(app);
        // The shadow GATT only knows the services added to it, so the service, write
        // characteristic and notify characteristic the library looks up are built here. The notify
        // characteristic carries the client config descriptor used when notifications are switched
        // on.
        BluetoothGattService service = new BluetoothGattService(CmdManager.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(CmdManager.WRITE_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(CmdManager.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CmdHandler.CLIENT_CONFIG_DESCRIPTOR, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);

        ble.connect(address);
        // The connect runs after a delay; idling one second lets it create the GATT.
        // aDisconnectDuringTheConnectDelayConnectsNothing relies on the same delay.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        BluetoothGatt gatt = device.getGatt();
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        // The service is added before the connected callback so that the discovery which follows
        // finds it.
        shadowGatt.addDiscoverableService(service);
        // Without this the shadow refuses to switch on notifications for the characteristic.
        shadowGatt.allowCharacteristicNotification(notify);
        // The shadow doesn't connect by itself, so the connected state is delivered by hand. The
        // second idle then runs discovery, the notification setup and the version request.
        device.getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return notify;
    }

    /** The bracelet notifies a packet. */
    public static void answer(Device device, BluetoothGattCharacteristic notify, byte[] packet) {
        // onCharacteristicChanged is called synchronously on the test thread; any work the library
        // posts from it still needs the main looper idled.
        notify.setValue(packet);
        device.getGattCallback().onCharacteristicChanged(device.getGatt(), notify);
    }

    @Test
    public void writesCommandPacketsAndParsesTheBraceletsAnswers() {
        BleDevice ble = BleDevice.getBleDevice();
        BluetoothGattCharacteristic notify = connect(ble, "AA:BB:CC:DD:EE:01");
        Device device = Device.getInstance(null);
        ShadowBluetoothGatt shadowGatt = shadowOf(device.getGatt());
        List<Callback> answers = new ArrayList<>();
        // Every parsed notification arrives here as a Callback, including the version answer
        // below.
        ble.registerDataListenr(answers::add);

        // at connect the library turned on notifications and asked for the version
        assertEquals(IBleDevice.DeviceStatus.DISCOVERSERVICES_COMPLETED, ble.getStatus());
        // The version request is the last write the library makes during connect.
        assertArrayEquals(DataManager.getVersionBytes(false), shadowGatt.getLatestWrittenBytes());
        answer(device, notify, DataManager.pack(DataManager.CMD_VERSION, false, 161, 19, 5, 8, 7));
        assertEquals("19.5.8.7", ble.getDeviceInfo().getVersion());
        assertEquals(161, ble.getDeviceInfo().getProjectId());

        // on this firmware an all-day switch-off is sent with a 30 minute interval (checksum redone)
        Command off = Command.newInstance();
        // Interval 5 goes in and interval 30 comes out; building the expected bytes with
        // DataManager also redoes the checksum.
        off.data = DataManager.getHeartRateAllDayBytes(SwithMode.OFF, 5, false);
        ble.writeData(off);
        assertArrayEquals(DataManager.getHeartRateAllDayBytes(SwithMode.OFF, 30, false), shadowGatt.getLatestWrittenBytes());

        final List<Object> replies = new ArrayList<>();
        // Records each outcome in order, so replies.get(0) is the first reply and replies.get(1)
        // the second.
        OnReplyCallback reply = new OnReplyCallback() {
            @Override
            public void error(CmdHandler cmdHandler, Command packet, String errorMsg) {
                replies.add("error " + errorMsg);
            }

            @Override
            public void success(CmdHandler cmdHandler, Command packet, Object data) {
                replies.add(data);
            }

            @Override
            public boolean timeout(CmdHandler cmdHandler, Command command) {
                replies.add("timeout");
                return false;
            }
        };
        Command command = Command.newInstance();
        command.data = DataManager.getHeartRateAllDayBytes(SwithMode.ON, 10, true);
        ble.writeData(reply, command);
        // The expected packet is written as a literal rather than built by DataManager, so a
        // change in the encoding fails here.
        assertArrayEquals(new byte[]{(byte) 0xAE, 0x26, 1, 0x19, 1, 0, 1, 10}, shadowGatt.getLatestWrittenBytes());
        assertEquals(0, replies.size()); // waits for the bracelet's answer

        // Answer payload 1: the reply callback receives the raw packet, and the data listener
        // reports ALL_DAY_HEART_RATE with SwithMode.ON.
        byte[] packet = DataManager.pack(DataManager.CMD_HEART_RATE_ALL_DAY, false, 1);
        answer(device, notify, packet);
        assertEquals(1, replies.size());
        assertArrayEquals(packet, (byte[]) replies.get(0));
        Callback last = answers.get(answers.size() - 1);
        assertEquals(CallbackMode.ALL_DAY_HEART_RATE, last.mode);
        assertEquals(SwithMode.ON, last.data);

        // a packet with a bad checksum is dropped
        packet[1]++;
        answer(device, notify, packet);
        assertEquals(2, answers.size());

        // no answer in time: the callback hears of it and the next command goes out
        command = Command.newInstance();
        command.data = DataManager.getDfuModeBytes(true);
        ble.writeData(reply, command);
        // Six seconds of looper time passes the reply timeout, so the second entry in replies is
        // "timeout".
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertEquals("timeout", replies.get(1));
    }

    @Test
    public void uiFileIsSentInPackets() throws Exception {
        BleDevice ble = BleDevice.getBleDevice();
        connect(ble, "AA:BB:CC:DD:EE:03");
        ShadowBluetoothGatt shadowGatt = shadowOf(Device.getInstance(null).getGatt());
        // Bytes 1 to 45 make the content of each packet show its offset in the file.
        byte[] file = new byte[45];
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) (i + 1);
        }
        final List<String> events = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        ble.otaUpdateByFile(file, new OnProgerssListener() {
            @Override
            public void start() {
                events.add("start");
            }

            @Override
            public void onProgress(float progress) {
                events.add(String.valueOf((int) progress));
            }

            @Override
            public void finish() {
                events.add("finish");
                done.countDown();
            }

            @Override
            public void fail(ErrorCode code, String msg) {
                events.add("fail " + msg);
            }

            @Override
            public void cancel() {
                events.add("cancel");
            }
        });
        // finish arrives from the library's own sending, so the test waits on a latch for up to
        // five seconds instead of idling.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // 45 bytes go out in packets of 20: 20/45 is 44%, 40/45 is 88% and 45/45 is 100%, each cut
        // to an int.
        assertEquals("[start, 44, 88, 100, finish]", events.toString());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // After idling, the last write is the 5-byte tail from offset 40 to 45, which confirms the
        // 20-byte packet size.
        assertArrayEquals(java.util.Arrays.copyOfRange(file, 40, 45), shadowGatt.getLatestWrittenBytes());
    }

    @Test
    public void syncCommandsGoOneAfterTheOther() {
        BleDevice ble = BleDevice.getBleDevice();
        BluetoothGattCharacteristic notify = connect(ble, "AA:BB:CC:DD:EE:02");
        Device device = Device.getInstance(null);
        ShadowBluetoothGatt shadowGatt = shadowOf(device.getGatt());
        // Two sync commands with payload 1; the first answer must echo command 0x21 to release the
        // second.
        byte[] first = DataManager.pack(0x21, true, 1);
        byte[] second = DataManager.pack(0x22, true, 1);
        for (byte[] data : new byte[][]{first, second}) {
            Command command = Command.newInstance();
            command.data = data;
            ble.writeData(command);
        }
        // Only the first command is on the wire until the bracelet answers it.
        assertArrayEquals(first, shadowGatt.getLatestWrittenBytes());
        answer(device, notify, DataManager.pack(0x21, false, 7));
        assertArrayEquals(second, shadowGatt.getLatestWrittenBytes());
    }

    @Test
    public void aSyncRangeCommandWithoutPayloadIsWritten() {
        BleDevice ble = BleDevice.getBleDevice();
        connect(ble, "AA:BB:CC:DD:EE:04");
        ShadowBluetoothGatt shadowGatt = shadowOf(Device.getInstance(null).getGatt());
        Command command = Command.newInstance();
        // Command 0x20 with an empty payload must be written exactly as packed.
        command.data = DataManager.pack(0x20, false);
        ble.writeData(command);
        assertArrayEquals(command.data, shadowGatt.getLatestWrittenBytes());
    }

    @Test
    public void aDisconnectDuringTheConnectDelayConnectsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BleDevice ble = BleDevice.getBleDevice();
        Device device = ble.initBleDevice(app);
        device.setContext(app);
        ble.connect("AA:BB:CC:DD:EE:05");
        // disconnect comes before the delayed connect runs, so after the delay has passed no GATT
        // has been created.
        ble.disconnect();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertNull(device.getGatt());
    }

    @Test
    public void aFirmwareDownloadAnsweredWithAnErrorIsNotKeptForTheUpdate() throws Exception {
        // Local HTTP server on a free port that answers every path with 404.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "not found".getBytes();
            exchange.sendResponseHeaders(404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        SoftwareManager manager = SoftwareManager.getManager();
        // SoftwareManager is a singleton, so its latest info is saved here and restored in
        // finally.
        SoftwareManager.SoftwareInfo latest = manager.getLatestInfo();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Device device = BleDevice.getBleDevice().initBleDevice(app);
            device.setContext(app);
            // The download address is given as the tag, pointing at the local server.
            manager.setLatestInfo(SoftwareManager.parseWithTag("2130", "http://127.0.0.1:" + server.getAddress().getPort() + "/fw.bin"));
            final List<String> events = new ArrayList<>();
            final CountDownLatch done = new CountDownLatch(1);
            device.startDownloadOta(UpdateType.OTA, new OnProgerssListener() {
                @Override
                public void start() {
                    events.add("start");
                }

                @Override
                public void onProgress(float progress) {
                }

                @Override
                public void finish() {
                    events.add("finish");
                    done.countDown();
                }

                @Override
                public void fail(ErrorCode code, String msg) {
                    events.add("fail " + msg);
                    done.countDown();
                }

                @Override
                public void cancel() {
                    events.add("cancel");
                    done.countDown();
                }
            });
            assertTrue(done.await(5, TimeUnit.SECONDS));
            // A 404 must end in fail "request fail", and the stored firmware path must still read
            // back as the given default, so no file was kept.
            assertEquals("[start, fail request fail]", events.toString());
            assertEquals("", Settings.getInstance().getString("key_firmware_path", ""));
        } finally {
            manager.setLatestInfo(latest);
            server.stop(0);
        }
    }
}
