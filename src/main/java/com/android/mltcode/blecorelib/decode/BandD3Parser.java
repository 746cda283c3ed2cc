/*
 * Maps a decoded CmdBean onto a typed Callback sent to BleDevice's data callback. Version,
 * battery, heart rate and the two all-day switch states get their own CallbackMode. Any other
 * command, or a known one whose payload is too short, falls through to a RESPONSE carrying the raw
 * payload. A version packet also records the device info in SoftwareManager and replaces
 * BleDevice's DeviceBean.
 */
package com.android.mltcode.blecorelib.decode;

import com.android.mltcode.blecorelib.bean.DeviceBean;
import com.android.mltcode.blecorelib.imp.Device;
import com.android.mltcode.blecorelib.manager.BleDevice;
import com.android.mltcode.blecorelib.manager.Callback;
import com.android.mltcode.blecorelib.manager.DataManager;
import com.android.mltcode.blecorelib.mode.CallbackMode;
import com.android.mltcode.blecorelib.mode.SwithMode;
import com.android.mltcode.blecorelib.ota.SoftwareManager;

import java.util.Locale;

/**
 * Turns a decoded packet into the answer the app's data listener gets.
 */
public class BandD3Parser {
    private Device device;

    public void setDevice(Device device) {
        this.device = device;
    }

    public void parse(CmdBean bean) {
        byte[] p = bean.payload;
        BleDevice bleDevice = BleDevice.getBleDevice();
        switch (bean.cmd) {
            case DataManager.CMD_VERSION:
                // payload: device sequence (project id), then the four version numbers
                if (p.length < 5) break;
                String version = String.format(Locale.ENGLISH, "%d.%d.%d.%d", p[1] & 0xFF, p[2] & 0xFF, p[3] & 0xFF, p[4] & 0xFF);
                SoftwareManager.getManager().setDeviceInfo(SoftwareManager.parseWithSeq(version, p[0] & 0xFF));
                bleDevice.mDeviceBean = new DeviceBean(version, p[0] & 0xFF);
                bleDevice.onDataCallback(new Callback<>(CallbackMode.VERSION, version));
                return;
            case DataManager.CMD_BATTERY:
                if (p.length < 1) break;
                bleDevice.onDataCallback(new Callback<>(CallbackMode.BATTERY, p[0] & 0xFF));
                return;
            case DataManager.CMD_HEART_RATE:
                if (p.length < 1) break;
                bleDevice.onDataCallback(new Callback<>(CallbackMode.HEART_RATE, p[0] & 0xFF));
                return;
            case DataManager.CMD_HEART_RATE_ALL_DAY:
            case DataManager.CMD_BLOOD_PRESSURE_ALL_DAY:
                // Byte 0 is the SwithMode ordinal, as DataManager encodes it. Bytes of 128 or more
                // read as negative and are rejected, as are ordinals past the enum, and both fall
                // through to RESPONSE.
                if (p.length < 1 || p[0] < 0 || p[0] >= SwithMode.values().length) break;
                bleDevice.onDataCallback(new Callback<>(bean.cmd == DataManager.CMD_HEART_RATE_ALL_DAY
                        ? CallbackMode.ALL_DAY_HEART_RATE : CallbackMode.ALL_DAY_BLOOD_PRESSURE, SwithMode.values()[p[0]]));
                return;
            default:
                break;
        }
        bleDevice.onDataCallback(new Callback<>(CallbackMode.RESPONSE, p));
    }
}
