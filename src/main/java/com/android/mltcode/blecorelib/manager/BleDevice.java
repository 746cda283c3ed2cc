/*
 * Wraps a shared Device instance behind the IBleDevice interface. Callers get the singleton, call
 * initBleDevice once, and then connect, write commands, run OTA or DFU updates and query the
 * bracelet profile. Each device-backed call first checks mDevice through DeviceIsEmpety; before
 * initialization those calls log and do nothing, return null, or report "device is null" to their
 * listener. Written commands get default UUIDs and a default type. They then go either to the
 * device's sync queue or through an all-day check and are written directly.
 */
package com.android.mltcode.blecorelib.manager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.android.mltcode.blecorelib.bean.DeviceBean;
import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.encode.CmdManager;
import com.android.mltcode.blecorelib.encode.UIupdate;
import com.android.mltcode.blecorelib.imp.Device;
import com.android.mltcode.blecorelib.listener.BleDataListener;
import com.android.mltcode.blecorelib.listener.IAutoConnectListener;
import com.android.mltcode.blecorelib.listener.IConnectListener;
import com.android.mltcode.blecorelib.listener.OnBraceletProfileListener;
import com.android.mltcode.blecorelib.listener.OnCheckOtaListener;
import com.android.mltcode.blecorelib.listener.OnOtaListener;
import com.android.mltcode.blecorelib.listener.OnProgerssListener;
import com.android.mltcode.blecorelib.listener.OnReplyCallback;
import com.android.mltcode.blecorelib.mode.ErrorCode;
import com.android.mltcode.blecorelib.mode.OtaType;
import com.android.mltcode.blecorelib.mode.ResultMode;
import com.android.mltcode.blecorelib.mode.SwithMode;
import com.android.mltcode.blecorelib.mode.UpdateType;
import com.android.mltcode.blecorelib.network.NetWorkManager;
import com.android.mltcode.blecorelib.network.RequestCallback;
import com.android.mltcode.blecorelib.ota.SoftwareManager;
import com.android.mltcode.blecorelib.settings.Settings;
import com.android.mltcode.blecorelib.utils.ContextUtil;
import com.android.mltcode.blecorelib.utils.DebugLogger;
import com.android.mltcode.blecorelib.utils.SPUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BleDevice implements IBleDevice {
    /**
     * Public and assigned outside this class; getDeviceInfo refreshes its name and address, and
     * checkIsAllDaySwithc reads its version and project id.
     */
    public DeviceBean mDeviceBean;

    private Device mDevice;
    private BleDataListener listener;
    private static BleDevice mBleDevice;
    private static Object mLock = new Object();
    /**
     * Set by checkOtaVersion and read later by downloadOtaFile, so a version check must come
     * before downloading or the download gets null.
     */
    private UpdateType updateType;
    private IAutoConnectListener autoConnectListener;
    /**
     * Update manager of the OTA step started by startOta; it stays null until the download
     * finishes, and the manager returned by startOta uses that to decide what to cancel.
     */
    IUpdateManager updateManager;
    /**
     * Both are filled from application meta-data in initBleDevice and stay null if the keys or the
     * meta-data bundle are absent.
     */
    private String PRODUCT_ID;
    private String CHANNEL_ID;

    /**
     * Lazily creates the single instance under mLock, so concurrent first calls still share one
     * object.
     */
    public static BleDevice getBleDevice() {
        synchronized (mLock) {
            if (mBleDevice == null) {
                mBleDevice = new BleDevice();
            }
        }
        return mBleDevice;
    }

    /**
     * Logs in both branches, so every guarded call leaves a log line.
     */
    private boolean DeviceIsEmpety() {
        if (mDevice == null) {
            DebugLogger.e("DeviceManager", "Device is null");
            return true;
        } else {
            DebugLogger.e("DeviceManager", "Device == " + mDevice);
            return false;
        }
    }

    /**
     * Must run before the other device methods, because they all depend on mDevice.
     */
    public Device initBleDevice(Context context) {
        mDevice = Device.getInstance(context);
        try {
            ApplicationInfo packageInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Without a meta-data bundle both ids remain null and are passed on as null to
            // checkOta.
            if (packageInfo != null && packageInfo.metaData != null) {
                CHANNEL_ID = packageInfo.metaData.getString("CHANNEL_ID");
                PRODUCT_ID = packageInfo.metaData.getString("PRODUCT_ID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mDevice;
    }

    @Override
    public void connect(BluetoothDevice device) {
        if (!DeviceIsEmpety()) {
            mDevice.connect(device, mDevice.getGattCallback());
        }
    }

    @Override
    public void connect(String address) {
        if (!DeviceIsEmpety()) {
            mDevice.connect(address, mDevice.getGattCallback());
        }
    }

    @Override
    public void disconnect() {
        if (!DeviceIsEmpety()) {
            mDevice.disconnect();
        }
    }

    /**
     * Uses UpdateType.OTA as the default type.
     */
    @Override
    public void checkOtaVersion(int sdkVersion, boolean force, OnCheckOtaListener listener) {
        checkOtaVersion(sdkVersion, force, UpdateType.OTA, listener);
    }

    @Override
    public void checkOtaVersion(int sdkVersion, boolean force, UpdateType type, OnCheckOtaListener listener) {
        // The type is stored even when the device is missing, so a later download still sees it.
        this.updateType = type;
        if (!DeviceIsEmpety()) {
            mDevice.checkOta(CHANNEL_ID, PRODUCT_ID, String.valueOf(sdkVersion), force, type, listener);
        }
    }

    @Override
    public IBleDevice.DeviceStatus getStatus() {
        if (!DeviceIsEmpety()) {
            return mDevice.getDeviceStatus();
        }
        return null;
    }

    @Override
    public IUpdateManager downloadOtaFile(OnProgerssListener listener) {
        if (!DeviceIsEmpety()) {
            return mDevice.startDownloadOta(updateType, listener);
        }
        // The listener is dereferenced here without a check, so callers must pass a non-null
        // listener.
        listener.fail(ErrorCode.NONE, "device is null");
        return null;
    }

    @Override
    public IUpdateManager otaUpdate(OnProgerssListener listener) {
        if (!DeviceIsEmpety()) {
            return mDevice.startOta(listener);
        }
        listener.fail(ErrorCode.NONE, "device is null");
        return null;
    }

    @Override
    public IUpdateManager startDfuUpdate(Uri uri, OnOtaListener listener) {
        if (!DeviceIsEmpety()) {
            // Adapts the progress callbacks to the OTA listener, tagging every event as UPDATEOTA.
            return mDevice.startNordicDfuOta(uri, new OnProgerssListener() {
                @Override
                public void start() {
                    listener.start(OtaType.UPDATEOTA);
                }

                @Override
                public void onProgress(float progress) {
                    listener.onProgress(OtaType.UPDATEOTA, progress);
                }

                @Override
                public void finish() {
                    listener.finish(OtaType.UPDATEOTA);
                }

                @Override
                public void fail(ErrorCode code, String msg) {
                    listener.fail(OtaType.UPDATEOTA, code, msg);
                }

                @Override
                public void cancel() {
                    // A cancel is reported as a successful cancelDownload.
                    listener.cancelDownload(OtaType.UPDATEOTA, ResultMode.SUCCESS);
                }
            });
        }
        // Reached only when the device is missing, because the branch above returns.
        listener.fail(OtaType.UPDATEOTA, ErrorCode.NONE, "device is null");
        return null;
    }

    /**
     * Chains two stages: the download reports as DOWNLOAD, and its finish starts otaUpdate, which
     * reports as UPDATEOTA.
     */
    @Override
    public IUpdateManager startOta(OnOtaListener listener) {
        // Cleared so that a cancel issued during the download goes to the download manager and not
        // to one left over from an earlier run.
        updateManager = null;
        final IUpdateManager downLoadManager = downloadOtaFile(new OnProgerssListener() {
            @Override
            public void start() {
                listener.start(OtaType.DOWNLOAD);
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(OtaType.DOWNLOAD, progress);
            }

            @Override
            public void finish() {
                listener.finish(OtaType.DOWNLOAD);
                // The update is started from inside the download's finish callback, so it never
                // begins before the file is fully downloaded.
                updateManager = otaUpdate(new OnProgerssListener() {
                    @Override
                    public void start() {
                        listener.start(OtaType.UPDATEOTA);
                    }

                    @Override
                    public void onProgress(float progress) {
                        listener.onProgress(OtaType.UPDATEOTA, progress);
                    }

                    @Override
                    public void finish() {
                        listener.finish(OtaType.UPDATEOTA);
                    }

                    @Override
                    public void fail(ErrorCode code, String msg) {
                        listener.fail(OtaType.UPDATEOTA, code, msg);
                    }

                    @Override
                    public void cancel() {
                        listener.cancelDownload(OtaType.UPDATEOTA, ResultMode.SUCCESS);
                    }
                });

            }

            @Override
            public void fail(ErrorCode code, String msg) {
                listener.fail(OtaType.DOWNLOAD, code, msg);
            }

            @Override
            public void cancel() {
                listener.cancelDownload(OtaType.DOWNLOAD, ResultMode.SUCCESS);
            }
        });
        // The returned manager cancels whichever stage is current: the update once it exists,
        // otherwise the download, and nothing if the download could not start.
        return new IUpdateManager() {
            @Override
            public void cancelDownloadOta() {
                if (updateManager != null) {
                    updateManager.cancelDownloadOta();
                } else {
                    if (downLoadManager == null) return;
                    downLoadManager.cancelDownloadOta();
                }
            }
        };
    }

    /**
     * Fills in the default service, the write characteristic and the WRITE type only where the
     * command leaves them null, so explicit values are kept.
     */
    @Override
    public void writeData(Command command) {
        if (!DeviceIsEmpety()) {
            if (command.serviceUUID == null) {
                command.serviceUUID = CmdManager.SERVICE_UUID;
            }
            if (command.characteristicUUID == null) {
                command.characteristicUUID = CmdManager.WRITE_CHARACTERISTIC_UUID;
            }
            if (command.type == null) {
                command.type = Command.CommandType.WRITE;
            }
            // Sync commands are queued rather than written at once; every other command is written
            // immediately after the all-day check.
            if(isSyncCmd(command.data)){
                mDevice.syncCommandQueue.addCommand(command);
            }else{
                // When the check matches, an extra all-day command is sent first, and the original
                // command is still written on the next line.
                checkIsAllDaySwithc(command.data);
                mDevice.writeCmd(command);
            }
        }
    }

    /**
     * Same routing as writeData(Command), but a directly written command carries the reply
     * callback; queued sync commands do not pass it on.
     */
    @Override
    public void writeData(OnReplyCallback callback, Command command) {
        if (!DeviceIsEmpety()) {
            if (command.serviceUUID == null) {
                command.serviceUUID = CmdManager.SERVICE_UUID;
            }
            if (command.characteristicUUID == null) {
                command.characteristicUUID = CmdManager.WRITE_CHARACTERISTIC_UUID;
            }
            if (command.type == null) {
                command.type = Command.CommandType.WRITE;
            }
            if(isSyncCmd(command.data)){
                mDevice.syncCommandQueue.addCommand(command);
            }else{
                checkIsAllDaySwithc(command.data);
                mDevice.writeCmd(callback,command);
            }

        }
    }

    @Override
    public void otaUpdateByFile(byte[] bytes, OnProgerssListener listener) {
        // Only one UIupdate may run at a time; a new one starts only when none exists or the last
        // one has finished, otherwise the listener gets "upgrading".
        if (UIupdate.getInstance() == null || UIupdate.getInstance().isFinished()) {
            UIupdate update = new UIupdate(this, bytes);
            update.setProgressListener(listener);
            update.start();
        } else {
            listener.fail(ErrorCode.NONE, "upgrading");
        }
    }

    /**
     * Answers from a locally cached profile when one was stored within the last day, otherwise
     * asks the network service and caches a successful answer. The guards run in order: null
     * listener, missing device, no network, unknown firmware info.
     */
    @Override
    public void queryBraceletProfile(int sdkVersion, boolean force, final OnBraceletProfileListener listener) {
        if (listener == null) {
            // there is no listener to report the error to
            DebugLogger.e("BleDevice", "listener is null");
            return;
        }
        // Returns without notifying the listener.
        if (DeviceIsEmpety()) {
            return;
        }
        if (!ContextUtil.isNetworkConnected(mDevice.getContext())) {
            listener.onError(ErrorCode.NETWORK_UNAVAILABLE, "Network is not available");
            return;
        }
        if (SoftwareManager.getManager().getDeviceSoftwareInfo() == null) {
            listener.onError(ErrorCode.NONE, "bracelet version is null");
            return;
        }
        // The cache key joins device sequence and version code, e.g. sequence "A1" and version
        // "2.0" give "A1_2.0", so each firmware version keeps its own profile.
        final String vsName = String.format("%s_%s", SoftwareManager.getManager().getDeviceSoftwareInfo().getDeviceSeq(), SoftwareManager.getManager().getDeviceSoftwareInfo().getVersionCode());
        String profile = SPUtils.getStringValue(mDevice.getContext(), vsName, null);
        if (profile != null) {
            // One timestamp is shared by all cache keys, so any successful query refreshes the
            // freshness of every cached profile.
            long lastTime = SPUtils.getLongValue(mDevice.getContext(), "_last_query_profile_times", 0);
            // cached profile is reused for one day
            if ((System.currentTimeMillis() - lastTime) < 24 * 60 * 60 * 1000) {
                listener.onResult(profile);
                return;
            }
        }
        String code = mDevice.getFirmwareId();
        // The firmware id is the product code for the request; if it is empty, no request is made
        // and the error is reported.
        if (!TextUtils.isEmpty(code)) {
            HashMap<String, String> param = new HashMap<>();
            param.put("productCode", code);
            param.put("binVersion", SoftwareManager.getManager().getDeviceSoftwareInfo().getVersionCode());
            param.put("sdkVersion", String.valueOf(sdkVersion));
            // Both branches write the same key, so when the device address is non-empty it
            // replaces PRODUCT_ID as merchantCode.
            if (!TextUtils.isEmpty(PRODUCT_ID)) {
                param.put("merchantCode", PRODUCT_ID);
            }
            if (!TextUtils.isEmpty(mDevice.getDeviceAddress())) {
                param.put("merchantCode", mDevice.getDeviceAddress());
            }

            NetWorkManager.getInstance().querySdkConfig(param, force, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // optInt returns 0 when retCode is absent, so a response without that
                            // field is treated as success.
                            int code = jsonObject.optInt("retCode");
                            if (code == 0) {
                                String data = jsonObject.optString("data");
                                // The listener is called before the result and timestamp are
                                // saved, so a listener that queries again at once will not find
                                // this result in the cache yet.
                                listener.onResult(data);
                                SPUtils.setLongValue(mDevice.getContext(), "_last_query_profile_times", System.currentTimeMillis());
                                SPUtils.setStringValue(mDevice.getContext(), vsName, data);
                            } else {
                                listener.onError(ErrorCode.NONE, jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            listener.onError(ErrorCode.NONE, "JSONExcepiton");
                        }
                    } else {
                        listener.onError(ErrorCode.NONE, "result is null");
                    }
                }

                @Override
                public void onFail() {
                    // Every request failure is reported as TIME_OUT, whatever its cause.
                    listener.onError(ErrorCode.TIME_OUT, "request fail");
                }
            });
        } else {
            listener.onError(ErrorCode.NONE, "code is null");
        }
    }

    @Override
    public DeviceBean getDeviceInfo() {
        // Name and address are copied from the live device on each call; with no device, the bean
        // is returned as it is, and it may be null.
        if (mDeviceBean != null && mDevice != null) {
            mDeviceBean.setName(mDevice.getDeviceName());
            mDeviceBean.setAddress(mDevice.getDeviceAddress());
        }
        return mDeviceBean;
    }

    @Override
    public void registerConnectListener(IConnectListener listener) {
        if (!DeviceIsEmpety()) {
            mDevice.setConnectListener(listener);
        }
    }

    @Override
    public void registerDataListenr(BleDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAutoConnect(boolean enable, int cout,IAutoConnectListener listener) {
        // The flag and count are persisted in Settings; the listener is only kept here and is
        // called by onAutoConnectStateChange.
        this.autoConnectListener = listener;
        Settings.getInstance().setBoolean("key_auto_connect", enable);
        Settings.getInstance().setInt("key_auto_connect_cout", cout);
    }

    /**
     * Forwards incoming device data to the listener set by registerDataListenr; if none is
     * registered, the data is only logged and dropped.
     */
    public void onDataCallback(Callback mCallback) {
        if (listener != null) {
            listener.onDataCallback(mCallback);
        } else {
            DebugLogger.e("BleDataListener", "listener is null");
        }
    }

    public void onAutoConnectStateChange(boolean isCanConnect, int cout){
        if(autoConnectListener != null){
            autoConnectListener.onAutoConnectStateChange(isCanConnect,cout);
        }
    }

    /**
     * Sync commands need at least 6 bytes, a 0xAE first byte and a byte 3 between 32 and 41
     * inclusive. E.g. {0xAE,x,x,35,x,x} is a sync command, while byte 3 at 42 is not.
     */
    private boolean isSyncCmd(byte[] data) {
        if (data == null) return false;
        if (data.length < 6) return false;
        if (data[0] != (byte) 0xAE) return false;
        if (data[3] < 32) return false;
        if (data[3] > 41) return false;
        // For byte 3 equal to 32, a seventh byte that is non-zero is also needed, so a 6-byte
        // command with 32 is written directly.
        if (data[3] == 32 && (data.length < 7 || data[6] == 0)) return false;
        return true;
    }

    /**
     * @return true if an all-day switch command was sent
     */
    private boolean checkIsAllDaySwithc(byte[] bytes) {
        // Applies only to one specific firmware version and project id taken from mDeviceBean, and
        // only to 8-byte commands that start with 0xAE and have byte 3 equal to 0x0B or 0x19.
        if (mDeviceBean != null && "19.5.8.7".equals(mDeviceBean.getVersion()) && mDeviceBean.getProjectId() == 161) {
            if (bytes.length == 8) {
                if (bytes[0] == (byte) 0xAE) {
                    if (bytes[3] == (byte) 0x0B || bytes[3] == (byte) 0x19) {
                        DebugLogger.d("AlldayCheck", "AlldayCheck cmd=" + bytes[3]);
                        // When the switch byte equals SwithMode.OFF's ordinal, byte 7 is forced to
                        // 30 and byte 1 is recomputed as the low 8 bits of the sum of bytes 2 to
                        // 7. E.g. a sum of 300 gives 300 & 0xFF = 44.
                        if (bytes[6] == SwithMode.OFF.ordinal()) {
                            bytes[7] = 30;
                            bytes[1] = (byte) ((bytes[2] + bytes[3] + bytes[4] + bytes[5] + bytes[6] + bytes[7]) & 0xFF);
                        }
                        Command command = Command.newInstance();
                        command.serviceUUID = CmdManager.SERVICE_UUID;
                        command.characteristicUUID = CmdManager.WRITE_CHARACTERISTIC_UUID;
                        command.type = Command.CommandType.WRITE;
                        // Byte 6 is used as an index into SwithMode.values(), so it must be a
                        // valid ordinal; 0x19 builds the heart-rate all-day bytes and 0x0B the
                        // blood-pressure ones.
                        command.data = bytes[3] == (byte) 0x19 ? DataManager.getHeartRateAllDayBytes(SwithMode.values()[bytes[6]], bytes[7], false) :
                                DataManager.getBloodPressureAllDayBytes(SwithMode.values()[bytes[6]], bytes[7], false);
                        // Written directly, bypassing writeData, so the replacement is not itself
                        // checked again or queued.
                        mDevice.writeCmd(command);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sends raw bytes as WRITE_NO_RESPONSE through writeData, so the sync-queue routing and the
     * all-day check still apply.
     */
    public void sendUIBytes(byte[] bytes) {
        Command command = Command.newInstance();
        command.serviceUUID = CmdManager.SERVICE_UUID;
        command.characteristicUUID = CmdManager.WRITE_CHARACTERISTIC_UUID;
        command.type = Command.CommandType.WRITE_NO_RESPONSE;
        command.data = bytes;
        // Non-Nordic devices get a 20 delay between writes; Nordic devices keep the command's
        // default delay.
        if (!ContextUtil.isNordicDevice()) {
            command.delay = 20;
        }
        command.tag = "sendUIBytes";
        writeData(command);
    }
}
