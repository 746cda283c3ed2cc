/*
 * Manages one Bluetooth LE connection as a process-wide singleton, and runs the firmware and UI
 * upgrade check, download and install steps. Connect requests are posted to a main-looper Handler,
 * which opens the GATT link and arms a timeout. A successful connect schedules service discovery
 * with its own timeout, and onServicesDiscovered builds a CmdManager whose decoders feed onDecoded
 * and BandD3Parser. All status changes pass through setDeviceStatus, which notifies the
 * IConnectListener. Links lost without a user disconnect trigger a delayed, count-limited
 * reconnect. Upgrades chain checkOta, then startDownloadOta, then startOta, linked through
 * SoftwareManager's stored info and the saved "key_firmware_path" setting.
 */
package com.android.mltcode.blecorelib.imp;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.config.FirmwareConfig;
import com.android.mltcode.blecorelib.decode.BandD3Decoder;
import com.android.mltcode.blecorelib.decode.BandD3Parser;
import com.android.mltcode.blecorelib.decode.CmdBean;
import com.android.mltcode.blecorelib.decode.OnDecoder;
import com.android.mltcode.blecorelib.encode.CmdManager;
import com.android.mltcode.blecorelib.encode.DfuUpdate;
import com.android.mltcode.blecorelib.encode.UIupdate;
import com.android.mltcode.blecorelib.listener.DeviceControl;
import com.android.mltcode.blecorelib.listener.DeviceStausCallbacks;
import com.android.mltcode.blecorelib.listener.IConnectListener;
import com.android.mltcode.blecorelib.listener.OnCheckOtaListener;
import com.android.mltcode.blecorelib.listener.OnProgerssListener;
import com.android.mltcode.blecorelib.listener.OnReplyCallback;
import com.android.mltcode.blecorelib.manager.BleDevice;
import com.android.mltcode.blecorelib.manager.DataManager;
import com.android.mltcode.blecorelib.manager.IBleDevice;
import com.android.mltcode.blecorelib.manager.ICmdCallback;
import com.android.mltcode.blecorelib.manager.IUpdateManager;
import com.android.mltcode.blecorelib.mode.CallbackMode;
import com.android.mltcode.blecorelib.mode.ErrorCode;
import com.android.mltcode.blecorelib.mode.OtaState;
import com.android.mltcode.blecorelib.mode.UpdateType;
import com.android.mltcode.blecorelib.network.NetWorkManager;
import com.android.mltcode.blecorelib.network.RequestCallback;
import com.android.mltcode.blecorelib.ota.SoftwareManager;
import com.android.mltcode.blecorelib.settings.Settings;
import com.android.mltcode.blecorelib.utils.Arrays;
import com.android.mltcode.blecorelib.utils.ContextUtil;
import com.android.mltcode.blecorelib.utils.DebugLogger;
import com.android.mltcode.blecorelib.utils.FileUtils;
import com.android.mltcode.blecorelib.utils.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds connection control and upgrade flows on top of the inherited command handling. The gatt,
 * deviceStatus, callbacks, cmdManager and logTag members used here are not declared in this class,
 * so they come from CmdHandler.
 */
public class Device extends CmdHandler implements OnDecoder, DeviceControl {
    /**
     * Created lazily by getInstance and never replaced, so every caller shares one connection
     * state.
     */
    private static Device instance;
    /**
     * True while an OTA download runs. The cancel handle sets it to false, and the OkHttp callback
     * thread checks it after each chunk to stop early.
     */
    private boolean isDownloading;
    private Context context;
    /**
     * Set by disconnect() so that a pending msgAutoConnect will not reconnect. Both connect
     * overloads reset it.
     */
    private boolean disconnectRequested = false;
    private BluetoothDevice bluetoothDevice;
    private String deviceName;
    private String deviceAddress;

    /**
     * Counts reconnect attempts since the last explicit connect or the last successful service
     * discovery. msgAutoConnect compares it with the "key_auto_connect_cout" setting.
     */
    private int autoConnectCount;
    IConnectListener connectListener;
    /**
     * Non-null only while a checkOta request is pending. notifyOtaCallback clears it after one
     * delivery, and checkOta rejects new requests while it is set.
     */
    OnCheckOtaListener checkOtaListener;
    private Device(Context context) {
        setContext(context);
    }

    /**
     * Only the context passed on the first call is stored. Later callers' contexts are ignored
     * unless setContext is called.
     */
    public static Device getInstance(Context context) {
        if (instance == null) {
            instance = new Device(context);
        }
        return instance;
    }

    /**
     * Formats each byte as two upper-case hex digits followed by a comma, including after the last
     * byte. For example, {0x0A, (byte)0xFF} gives "0A,FF,". Masking with 0xFF keeps negative bytes
     * from printing as sign-extended ints.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X,", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Single place where deviceStatus changes. Repeating the current status is ignored, so
     * listeners only hear real transitions.
     */
    private void setDeviceStatus(IBleDevice.DeviceStatus status) {
        if (deviceStatus == status) {
            return;
        }
        deviceStatus = status;
        Log.e("testtest123","status:"+deviceStatus+";"+connectListener);
        // On every transition into DISCONNECT, any unfinished UI upgrade is failed and released,
        // and queued commands are dropped so they cannot be written to a later link.
        if (status == IBleDevice.DeviceStatus.DISCONNECT){
            checkUiUpdate();
            clearCommandQueue();
        }
        if (connectListener!=null){
            connectListener.onConectListener(deviceStatus);

        }
    }

    /**
     * values is positional. For a failure it holds (ErrorCode, message). For a result it holds
     * (OtaState, isforced int, shown version, version name, description, package size long). Null
     * entries fall back to defaults.
     */
    private void notifyOtaCallback(boolean fail, Object... values){
        if(checkOtaListener!=null){
            try {
                if (fail) {
                    checkOtaListener.onError(values[0]==null? ErrorCode.NONE :(ErrorCode) values[0],values[1]==null? "" :(String) values[1]);
                } else {
                    // A value of the wrong type throws ClassCastException here. The catch below
                    // turns that into an onError with ErrorCode.NONE.
                    checkOtaListener.onResult(values[0]==null? OtaState.LASTER_VERSION:(OtaState) values[0],values[1]==null?0: (int) values[1],
                                    values[2]==null?"": (String) values[2],
                                    values[3]==null?"": (String) values[3],
                                    values[4]==null?"":(String) values[4],
                                    values[5]==null?0:(long) values[5]);
                }
            } catch (Exception e) {
                DebugLogger.e(logTag,"upGradeCallback Exception");
                checkOtaListener.onError(ErrorCode.NONE,"upGradeCallback Exception");
                e.printStackTrace();
            }
            // Clearing the listener makes each check one-shot and unlocks checkOta for the next
            // request.
            checkOtaListener = null;
        }else{
            DebugLogger.e(logTag,"CheckOtaListener is null");
        }
    }

    /**
     * Sounds a short notification using system's default notification ringtone.
     */
    private void playNotification(Context context) {
        DebugLogger.d(logTag, "playNotification");
        // Plays the system default notification sound once. It is used to signal a link loss.
        if (context != null) {
            Ringtone ringtone = getRingtone(context);
            ringtone.play();
        }
    }

    /**
     * Returns system's default notifications ringtone.
     *
     * @return the default notifications ringtone
     */
    private Ringtone getRingtone(Context context) {
        final Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        return RingtoneManager.getRingtone(context, uri);
    }

    //判断是否是特殊手机；
    private boolean isSpecialDevice(){
        String model = Build.MODEL;
        Log.e("Device","model:"+model);
        if ("HUAWEI MLA-AL10".equals(model)){
            return true;
        }
        return false;
    }

    /**
     * Shared handling for any link loss: GATT state change, GATT timeout, or a forced close. It
     * resets state first and then decides between a user disconnect and a reconnect.
     */
    private void onDisconnected() {
        DebugLogger.d(logTag, "DeviceControl disconnected");
        // A discovery still queued from the connect step would otherwise run after the gatt has
        // been closed below.
        handler.removeMessages(msgDiscoverServices);
        BleDevice.getBleDevice().mDeviceBean = null;
        closeBluetoothGatt();
        setDeviceStatus(IBleDevice.DeviceStatus.DISCONNECT);
        // A disconnect the user asked for is reported as onDeviceDisconnected only. The flag is
        // consumed so that the next loss is treated as a link loss again.
        if (BLEService.disconnectByUser) {
            callbacks.onDeviceDisconnected();
            BLEService.disconnectByUser = false;
            return;
        }
        // May schedule msgAutoConnect five seconds later. The link-loss callback and sound still
        // follow unless BLEService.ignoreLinkloss is set.
        reconnectIfNeeded();
        if (!BLEService.ignoreLinkloss){
            callbacks.onLinklossOccur();
            playNotification(context);
        }
    }

    /**
     * Used by disconnect(). When no gatt exists, nothing is changed here, including the status.
     */
    private void disconnectDevice() {
        DebugLogger.d(logTag, "Disconnecting device");
        if (gatt != null) {
            BleDevice.getBleDevice().mDeviceBean = null;
            setDeviceStatus(IBleDevice.DeviceStatus.DISCONNECT);
            closeBluetoothGatt();
        }
    }

    /**
     * Called from setDeviceStatus on DISCONNECT. A running UI upgrade gets a BT_DISCONNECT
     * failure, and the UIupdate instance is released whether or not it had finished.
     */
    private void checkUiUpdate() {
        UIupdate uIupdate = UIupdate.getInstance();
        DebugLogger.e("testtest","checkIsUpdate");
        if (uIupdate != null) {
            if (!uIupdate.isFinished()) {
                if(uIupdate.getProgressListener()!=null){
                    DebugLogger.e("testtest","checkIsUpdate2");
                    uIupdate.getProgressListener().fail(ErrorCode.BT_DISCONNECT, "ble disconnected");
                }
            }
            uIupdate.release();
        }
    }

    @Override
    public BluetoothDevice GetConnectedDevice() {
        return getBluetoothDevice();
    }

    /**
     * Dfu升级方式
     *
     * @param data dfu升级固件
     */
    public IUpdateManager startNordicDfuOta(Uri data, OnProgerssListener listener) {
        // The URI's path is checked for zip content. Any other file is rejected with
        // FIREWARE_DIFFERENT_ERROR before any DFU object is created.
        final String filePath = data.getPath();
        DebugLogger.d(logTag, "startNordicDfuOta path=" + filePath);
        if (ContextUtil.isZipFile(filePath)) {
            DfuUpdate dfuUpdate = DfuUpdate.getInstance();
            // An existing DfuUpdate is restarted as is, and keeps its own progress listener. The
            // listener passed in is only set on a new instance, and it is still used by the
            // returned cancel handle.
            if (dfuUpdate == null) {
                dfuUpdate = new DfuUpdate(this, data);
                dfuUpdate.setProgressListener(listener);
            }
            dfuUpdate.startUpdate();
            final DfuUpdate finalUpdate = dfuUpdate;
            // The returned handle aborts the DFU and reports cancel to the listener that was
            // passed in.
            return new IUpdateManager(){
                @Override
                public void cancelDownloadOta() {
                    finalUpdate.abort();
                    listener.cancel();
                }
            };
        } else {
            listener.fail(ErrorCode.FIREWARE_DIFFERENT_ERROR, "file is not zip");
            return null;
        }

    }


    /**
     * Installs the file saved under "key_firmware_path" by startDownloadOta. Zip files go to the
     * DFU path. Any other file is read whole into memory, passed through Arrays.decrypt, and sent
     * by a UIupdate.
     */
    public IUpdateManager startOta(OnProgerssListener listener) {
        String filePath = Settings.getInstance().getString("key_firmware_path", "");
        if (TextUtils.isEmpty(filePath)) {
            listener.fail(ErrorCode.NONE, "ota file not exits");
            return null;
        } else {
            DebugLogger.d(logTag, "startOta isDfu=" + ContextUtil.isZipFile(filePath));
            if (ContextUtil.isZipFile(filePath)) {
                File file = new File(filePath);
                return startNordicDfuOta(Uri.fromFile(file), listener);
            } else {
                // Only one UI upgrade may run at a time. A live, unfinished UIupdate makes this
                // call fail with "upgrading".
                if (UIupdate.getInstance() != null && !UIupdate.getInstance().isFinished()) {
                    listener.fail(ErrorCode.NONE, "upgrading");
                    return null;
                }
                FileInputStream is;
                ByteArrayOutputStream bos;
                byte[] code = null;
                try {
                    is = new FileInputStream(filePath);
                    bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // Copies the file in 1024-byte chunks until read returns -1. An IOException
                    // leaves code null, which leads to the "read ota file fail" branch below.
                    while ((len = is.read(buffer, 0, 1024)) >= 0) {
                        bos.write(buffer, 0, len);
                    }
                    is.close();
                    code = bos.toByteArray();
                    DebugLogger.i(logTag, "Binary data size : " + code.length);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (code != null){
                    final  UIupdate uiUpdate = new UIupdate(BleDevice.getBleDevice(),Arrays.decrypt(code));
                    uiUpdate.setProgressListener(listener);
                    uiUpdate.start();
                    return new IUpdateManager(){
                        @Override
                        public void cancelDownloadOta() {
                            // Cancelling marks the update as cancelled and writes a cancel command
                            // tagged "CancelOta" to the command write characteristic. It then
                            // reports cancel and releases the shared UIupdate instance.
                            uiUpdate.setCancelled(true);
                            Command command = Command.newInstance();
                            command.serviceUUID = CmdManager.SERVICE_UUID;
                            command.characteristicUUID = CmdManager.WRITE_UUID;
                            command.type = Command.CommandType.WRITE;
                            command.data = DataManager.getCancelOtaBytes(false);
                            command.tag = "CancelOta";
                            BleDevice.getBleDevice().writeData(command);
                            listener.cancel();
                            if (UIupdate.getInstance()!= null) {
                                UIupdate.getInstance().release();
                            }
                        }
                    };
                }else{
                    listener.fail(ErrorCode.NONE, "read ota file fail");
                    return null;

                }
            }
        }
    }

    /**
     * Downloads the package whose URL SoftwareManager stored during checkOta, into the external
     * cache directory. On success, it saves the file path for startOta. It returns a cancel
     * handle, or null when a download is already running or no URL is known.
     */
    public IUpdateManager startDownloadOta(UpdateType updateType, OnProgerssListener listener) {
        // DFU-mode and customer upgrades use the same stored latest-firmware info as a plain OTA.
        // Any other type uses the info stored by setOtaInfo.
        if (updateType==UpdateType.OTA_BY_CUSTOMER||updateType==UpdateType.OTA_BY_DFU_MODE){
            updateType = UpdateType.OTA;
        }
        String filePath = "";
        // The saved path is cleared before anything else, so that startOta cannot pick up an older
        // file while this download is pending or after it fails.
        Settings.getInstance().putString("key_firmware_path", filePath);
        // A null listener is a programming error here and throws. The later null checks on
        // listener therefore never fail.
        if (listener==null){
            throw new RuntimeException("OnProgerssListener is null");
        }
        if (isDownloading) {
            listener.fail(ErrorCode.NONE, "is downloading");
            return null;
        }
        String firewar_url = (updateType == UpdateType.OTA ? SoftwareManager.getManager().getLatestInfo() : SoftwareManager.getManager().getOtaInfo()).getTag();
        if (!TextUtils.isEmpty(firewar_url)) {
            // The local file name is the text after the last slash of the URL. For example,
            // "x/y/pkg.bin" gives "pkg.bin". A URL without a slash is used whole, because
            // lastIndexOf returns -1.
            String firewareFile = firewar_url.substring(firewar_url.lastIndexOf("/") + 1);
            isDownloading = true;
            final File file = new File(FileUtils.getExternalCachePath(context), firewareFile);
            if (listener != null) {
                listener.start();
            }
            firewar_url = (updateType == UpdateType.OTA ? SoftwareManager.getManager().getLatestInfo() : SoftwareManager.getManager().getOtaInfo()).getTag();
            final Call call = new OkHttpClient().newCall(new Request.Builder().get().url(firewar_url).build());
            // The request runs on an OkHttp background thread, so every listener call below
            // happens off the main thread.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.fail(ErrorCode.TIME_OUT, "request fail");
                    isDownloading = false;
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // A non-2xx response closes the body and ends the download with
                    // FIREWARE_DOWNLOAD_ERROR.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        listener.fail(ErrorCode.FIREWARE_DOWNLOAD_ERROR, "request fail");
                        isDownloading = false;
                        return;
                    }
                    final InputStream inputStream = response.body().byteStream();
                    // Kept as a float so that the progress division below gives a fraction instead
                    // of integer truncation.
                    final float totalByte = response.body().contentLength();
                    String filePath = file.getPath();
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        long sumByte = 0;
                        int lenght;
                        while ((lenght = inputStream.read(buffer)) != -1) {
                            //写文件
                            fos.write(buffer, 0, lenght);
                            sumByte = sumByte + lenght;
                            // For example, 512 bytes received of 2048 gives 512 / 2048 * 100 =
                            // 25.0.
                            float percent = sumByte / totalByte * 100;
                            listener.onProgress(percent);
                            // Cancellation takes effect after the chunk just written. The partial
                            // file is then deleted below and cancel is reported instead of finish.
                            if (!isDownloading) {
                                break;
                            }
                        }
                        fos.flush();
                        fos.close();
                        inputStream.close();
                        if (!isDownloading) {
                            file.delete();
                            listener.cancel();;
                        } else {
                            // Only a complete, uncancelled download records its path, and that
                            // path is what startOta reads.
                            Settings.getInstance().putString("key_firmware_path", filePath);
                            if (listener != null) {
                                listener.finish();
                            }
                        }
                    } catch (IOException e) {
                        // call.cancel() from the cancel handle usually surfaces here as an
                        // IOException. The cleared flag tells a cancel apart from a real network
                        // error.
                        DebugLogger.e(logTag, "download exception isDownloading=" + isDownloading);
                        if(!isDownloading){
                            listener.cancel();;
                        }else{
                            listener.fail(ErrorCode.FIREWARE_DOWNLOAD_ERROR, "IOException");
                        }
                    }
                    // Reached on every response path except the early non-success return, which
                    // clears the flag itself.
                    isDownloading = false;
                }
            });
            // The cancel handle clears the flag, cancels the HTTP call and deletes any partial
            // file. The callback then reports cancel.
            return new IUpdateManager(){
                @Override
                public void cancelDownloadOta() {
                    DebugLogger.d(logTag, "click cancelDownloadOta!");
                    isDownloading = false;
                    call.cancel();
                    if (file.exists()) {
                        file.delete();
                    }
                }
            };
        } else {
            listener.fail(ErrorCode.NONE, "file path is null");
            return null;
        }
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;

    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }
    @Override
    public void onDecoded(CmdBean cmdBean) {
        // A new parser is built for each decoded packet and handed this device, so decoded data
        // can reach the device's state and callbacks.
        BandD3Parser parser = new BandD3Parser();
        parser.setDevice(this);
        parser.parse(cmdBean);
    }

    public void setConnectListener(IConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    /**
     * Asks the server for the newest firmware or UI package and reports exactly one result or
     * error through listener. The URL it finds is stored in SoftwareManager for startDownloadOta.
     */
    public void checkOta( String shareName, String FirmCode, String apkversion, boolean isforced, UpdateType updateType,OnCheckOtaListener listener) {
        if(listener==null){
            throw new RuntimeException("OnCheckOtaListener is null");
        }
        // Only one check may be pending. A second caller gets an immediate error, and the pending
        // listener is left in place.
        if (checkOtaListener!=null){
            listener.onError(ErrorCode.NONE, "checking upgrade");
            return;
        }
        checkOtaListener = listener;
        // These checks run after the listener is stored, so that notifyOtaCallback both delivers
        // the error and frees the slot for the next check.
        if (TextUtils.isEmpty(apkversion)) {
            notifyOtaCallback( true, ErrorCode.APP_VERSION_ERROR, "versionCode is null");
            return;
        }
        if (SoftwareManager.getManager().getDeviceSoftwareInfo() == null) {
            notifyOtaCallback( true, ErrorCode.FIREWARE_VERSION_ERROR, "device version is null");
            return;
        }
        FirmCode = TextUtils.isEmpty(FirmCode) ? "jk" : FirmCode;
        String firmware = getFirmwareId();
        if (!ContextUtil.isNetworkConnected(context)) {
            notifyOtaCallback( true, ErrorCode.NETWORK_UNAVAILABLE, "Network is not available");
            return;
        }
        // Query parameters combine the firmware id, the caller's codes, the UI version held
        // locally and the binary version reported by the device.
        HashMap<String, String> params = new HashMap<>();
        String language = "China";
        params.put("language", language);
        params.put("code", firmware);
        params.put("firmcode", FirmCode);
        params.put("sdkversion", apkversion);
        String manager = SoftwareManager.getManager().getLocalInfo().getVersionCode();
        params.put("uiversion", manager);
        manager = SoftwareManager.getManager().getDeviceSoftwareInfo().getVersionCode();
        params.put("binversion", manager);
        String sdktype = "2";
        params.put("sdktype", sdktype);
        int ordinal;
        // DFU-mode and customer upgrades are sent as an OTA upgradeType, with upgradePlatform "1"
        // or "2" to tell them apart.
        if (updateType == UpdateType.OTA_BY_DFU_MODE) {
            params.put("upgradePlatform", "1");
            ordinal = UpdateType.OTA.ordinal();
        } else if (updateType == UpdateType.OTA_BY_CUSTOMER) {
            params.put("upgradePlatform", "2");
            ordinal = UpdateType.OTA.ordinal();
        } else {
            ordinal = updateType.ordinal();
        }
        // The server's upgradeType is the enum ordinal plus one.
        params.put("upgradeType", String.valueOf(ordinal + 1));

        // onFail and onSuccess each end in a notifyOtaCallback, apart from one case: a response
        // without "retCode" produces no callback.
        NetWorkManager.getInstance().queryMaxVersion(params, isforced,new RequestCallback() {
            @Override
            public void onFail() {
                notifyOtaCallback( true, ErrorCode.TIME_OUT, "request fail");
            }

            @Override
            public void onSuccess(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        if (object.has("retCode")) {
                            int retCode = object.getInt("retCode");
                            String msg = object.optString("message");
                            if (retCode == 0) {
                                // A success code with a missing or empty "data" field is reported
                                // as LASTER_VERSION with empty details.
                                if(object.has("data")&&!object.optString("data").isEmpty()){
                                    String datas = object.optString("data");
                                    if(TextUtils.isEmpty(datas)){
                                        notifyOtaCallback(false, OtaState.LASTER_VERSION, 0, "", "", "", 0L);
                                        return;
                                    }
                                    object = new JSONObject(datas);
                                    String firmwareurl = "";
                                    String version = "";
                                    String description = "";
                                    long package_size = 0;
                                    // The isforced value passed to the listener comes from the
                                    // response and defaults to 0. It is not the isforced argument
                                    // of this method.
                                    int isforced = object.optInt("isforced", 0);
                                    if (updateType == UpdateType.OTA||updateType == UpdateType.OTA_BY_DFU_MODE||updateType == UpdateType.OTA_BY_CUSTOMER) {
                                        // Both "version" and "pack_path" must be present, or the
                                        // check fails with FIREWATE_DOWNLOADURL_ERROR.
                                        if (!object.has("version")||!object.has("pack_path")) {
                                            notifyOtaCallback(true, ErrorCode.FIREWATE_DOWNLOADURL_ERROR, "download url is null");
                                            return;
                                        }
                                        String fireware_version = object.optString("version");
                                        String fireware_version_show = fireware_version;
                                        if (fireware_version != null && fireware_version.length() == 4) {
                                            int number = SoftwareManager.getManager().getDeviceSoftwareInfo().getPrefix();
                                            fireware_version_show = String.format("%d.%s.%s.%s", number, fireware_version.substring(1, 2), fireware_version.substring(2, 3), fireware_version.substring(3));
                                        }
                                        version = object.optString("version_name");
                                        description = object.optString("version_desc");
                                        OtaState type;
                                        if (fireware_version.length() > 0) {
                                            firmwareurl = object.optString("pack_path");
                                            if (TextUtils.isEmpty(firmwareurl)) {
                                                notifyOtaCallback(true, ErrorCode.FIREWATE_DOWNLOADURL_ERROR, "download url is null");
                                                return;
                                            }
                                            package_size = object.optLong("packsize");
                                            // Storing the latest info is what lets
                                            // startDownloadOta find this URL through getTag later.
                                            SoftwareManager.getManager().setLatestInfo(SoftwareManager.parseWithTag(fireware_version, firmwareurl));
                                            if (SoftwareManager.getManager().isUpdateAvailable()) {
                                                type = OtaState.CAN_OTA;
                                            } else {
                                                type = OtaState.LASTER_VERSION;
                                                // When no update is available, the package size is
                                                // reported as 0, so the caller has no download size
                                                // to show.
                                                package_size = 0;
                                            }
                                        }else{
                                            type = OtaState.LASTER_VERSION;
                                        }
                                        notifyOtaCallback(false, type, isforced, fireware_version_show, version, description, package_size);
                                    } else if (updateType == UpdateType.UI) {
                                        if (!object.has("uiversion")||!object.has("uiurl")) {
                                            notifyOtaCallback( true, ErrorCode.FIREWATE_DOWNLOADURL_ERROR, "download url is null");
                                            return;
                                        }
                                        String uiversion = object.optString("uiversion");
                                        String uiversion_show = uiversion;
                                        if (uiversion != null && uiversion.length() == 4) {
                                            uiversion_show = String.format("v%s0.%s.%s.%s", uiversion.substring(0, 1), uiversion.substring(1, 2), uiversion.substring(2, 3), uiversion.substring(3));
                                        }
                                        version = object.optString("version_name");
                                        description = object.optString("version_desc");
                                        OtaState type;
                                        if (uiversion.length() > 0) {
                                            firmwareurl  = object.optString("uiurl");
                                            if(TextUtils.isEmpty(firmwareurl)){
                                                notifyOtaCallback( true, ErrorCode.FIREWATE_DOWNLOADURL_ERROR, "download url is null");
                                                return;
                                            }
                                            // Stored as OTA info, which startDownloadOta uses for
                                            // non-OTA update types.
                                            SoftwareManager.getManager().setOtaInfo(SoftwareManager.parseWithTag(uiversion, firmwareurl));
                                            if(SoftwareManager.getManager().isOtaAvailable()){
                                                type = OtaState.CAN_OTA;
                                            }else{
                                                type = OtaState.LASTER_VERSION;
                                            }
                                        }else{
                                            type = OtaState.LASTER_VERSION;
                                        }
                                        notifyOtaCallback( false, type, isforced, uiversion_show, version, description, 0L);
                                    }
                                }else{
                                    notifyOtaCallback( false, OtaState.LASTER_VERSION, 0, "", "", "", 0L);
                                }
                            } else if (retCode == 4043) {
                                notifyOtaCallback( false, OtaState.UPDATE_APP, 0, "", "", "", 0L);
                            } else {
                                notifyOtaCallback( true,ErrorCode.NONE, msg);
                            }
                        }
                    } else {
                        notifyOtaCallback( true,ErrorCode.NONE, "result is null");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyOtaCallback(true,ErrorCode.NONE,"JSONExcepiton");
                }
            }
        });
    }

    /**
     * Message codes for the handler below. Each step of the connection sequence and each timeout
     * is one delayed message, which can be cancelled with removeMessages.
     */
    private final int msgDiscoverServices = 0x00;
    private final int msgServiceTimeout = 0x01;
    private final int msgAutoConnect = 0x02;
    private final int msgConnect = 0x03;
    private final int msgGattTimeout = 0x04;
    /**
     * Runs on the main looper, so connect, discovery, timeouts and reconnects execute one at a
     * time on the main thread, even when GATT callbacks arrive on other threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            DebugLogger.i(logTag, "msg == " + msg);
            super.handleMessage(msg);
            switch (msg.what) {
                // Status becomes DISCOVERSERVICESING even when gatt is null. In that case no
                // discovery or timeout is started.
                case msgDiscoverServices:
                    setDeviceStatus(IBleDevice.DeviceStatus.DISCOVERSERVICESING);
                    if (gatt != null) {
                        gatt.discoverServices();
                        handler.removeMessages(msgServiceTimeout);
                        // If onServicesDiscovered does not succeed within 20 seconds, the device
                        // is treated as unsupported.
                        handler.sendEmptyMessageDelayed(msgServiceTimeout, 20000);
                    }
                    DebugLogger.e(logTag, "start discover service");
                    break;
                case msgServiceTimeout:
                    handleUnsupportedDevice();
                    DebugLogger.e(logTag, "not discovered service uuid");
                    break;
                // Reconnects only while the attempt count is below the configured maximum and no
                // explicit disconnect has happened. For example, with a maximum of 3, attempts 1
                // to 3 run, and the fourth message reports that auto-connect has stopped.
                case msgAutoConnect:
                    int autoCount = Settings.getInstance().getInt("key_auto_connect_cout",0);
                    if (autoConnectCount < autoCount && !disconnectRequested) {
                        autoConnectCount = autoConnectCount+1;
                        handler.removeMessages(msgAutoConnect);
                        BluetoothDevice bluetoothDevice1 = getBluetoothDevice();
                        if (bluetoothDevice1 != null) {
                            connectDevice(bluetoothDevice1);
                        } else {
                            // When no BluetoothDevice was kept, the stored address is used
                            // instead, and it goes through another one-second connect delay.
                            connectAddress(deviceAddress);
                        }
                        BleDevice.getBleDevice().onAutoConnectStateChange(true, autoConnectCount);
                    }else{
                        BleDevice.getBleDevice().onAutoConnectStateChange(false, autoConnectCount);
                    }
                    break;
                case msgConnect:
                    BluetoothDevice device = null;
                    // msg.obj is an address string from connectAddress or a BluetoothDevice from
                    // connectDevice. An address is resolved through the system BluetoothAdapter.
                    if (msg.obj instanceof String) {
                        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                        device = bluetoothAdapter.getRemoteDevice((String) msg.obj);
                    } else if (msg.obj instanceof BluetoothDevice) {
                        device = (BluetoothDevice) msg.obj;
                    }
                    if (context != null) {
                        if (device != null) {
                            Log.e("testtest123","connect start++++");
                            // If no connection state change arrives within 60 seconds,
                            // msgGattTimeout runs onDisconnected. onConnectionStateChange removes
                            // this message.
                            handler.sendEmptyMessageDelayed(msgGattTimeout, 60000);
                            setBluetoothDevice(device);
                            // A new connection attempt clears any earlier user-disconnect mark, so
                            // a later loss is treated as a link loss.
                            BLEService.disconnectByUser = false;
                            gatt = device.connectGatt(context, isSpecialDevice(), gattCallback);
                            String name = device.getName();
                            deviceAddress = device.getAddress();
                            // The advertised name is cached per address, so deviceName stays known
                            // on later connects where getName returns null.
                            if (!TextUtils.isEmpty(name)) {
                                SPUtils.put(context, deviceAddress, name);
                            }
                            deviceName = SPUtils.getStringValue(context, deviceAddress, null);
                        }else{
                            Log.e("testtest123","BluetoothAdapter is null"+connectListener);
                            if (connectListener!=null){
                                connectListener.onConnectFailure("BluetoothAdapter is null");
                            }
                        }
                    }else{
                        Log.e("testtest123","Context is null"+connectListener);
                        if (connectListener!=null){
                            connectListener.onConnectFailure("Context is null");
                        }
                    }
                    break;
                case msgGattTimeout:
                    Log.e("testtest123","gattcallback timeout");
                    onDisconnected();
                    break;
            }
        }
    };

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCmdCallback(ICmdCallback callback) {
        this.registerCallback(callback);
    }

    /**
     * Any open gatt is closed first. Removing pending msgConnect messages means that only the most
     * recent request within the one-second delay is carried out.
     */
    public void connectAddress(String address) {
        closeBluetoothGatt();
        Message message = new Message();
        message.what = msgConnect;
        message.obj = address;
        handler.removeMessages(msgConnect);
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * Calls BluetoothGatt's non-public refresh method through reflection. Any failure, such as a
     * missing method, is printed and reported as false.
     */
    protected boolean refreshGatt(BluetoothGatt mBluetoothGatt) {
        if (mBluetoothGatt != null) {
            try {
                Method refresh = mBluetoothGatt.getClass().getMethod("refresh");
                if (refresh != null) {
                    boolean success = (Boolean) refresh.invoke(mBluetoothGatt);
                    return success;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;

    }
    /**
     * Refreshes and disconnects the current gatt, then closes it. Errors from each step are only
     * printed. gatt is always null on return, so later calls and checks see no link.
     */
    @Override
    public void closeBluetoothGatt() {

        try {
            if (gatt != null) {
                DebugLogger.e("callback", "closeBluetoothGatt2");
                refreshGatt(gatt);
                gatt.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try{
                gatt.close();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                gatt = null;
            }
        }
    }

    /**
     * An explicit connect resets the disconnect flag and the reconnect count, then follows the
     * same delayed path as auto-reconnect.
     */
    @Override
    @SuppressLint("NewApi")
    public void connect(BluetoothDevice device, BluetoothGattCallback gattCallback) {
        disconnectRequested = false;
        autoConnectCount = 0;
        connectDevice(device);
    }

    /**
     * Same sequence as connectAddress, but the device object is used directly.
     */
    public void connectDevice(BluetoothDevice device) {
        closeBluetoothGatt();
        Message message = new Message();
        message.what = msgConnect;
        message.obj = device;
        handler.removeMessages(msgConnect);
        handler.sendMessageDelayed(message, 1000);
    }

    @Override
    public void onBluetoothStateChange(boolean status) {

    }

    @Override
    public void connect(String bluetoothAdress, BluetoothGattCallback gattCallback) {
        // Empty addresses and the two placeholder literals are rejected through onConnectFailure,
        // and no connect is attempted.
        if (!TextUtils.isEmpty(bluetoothAdress) && !"00:00".equals(bluetoothAdress) && !"00:00:00:00".equals(bluetoothAdress)) {
            disconnectRequested = false;
            autoConnectCount = 0;
            connectAddress(bluetoothAdress);
        } else {
            // Mac地址非法
            if (connectListener!=null){
                connectListener.onConnectFailure("Bluetooth address is invalid");
            }
        }
    }

    /**
     * Cancels pending connects and the GATT timeout, and clears the address so that
     * reconnectIfNeeded has nothing to reconnect to. The link is then closed.
     */
    @Override
    public void disconnect() {
        disconnectRequested = true;
        handler.removeMessages(msgConnect);
        handler.removeMessages(msgGattTimeout);
        deviceAddress = "";
        disconnectDevice();
    }

    /**
     * Called when the adapter turns off. Clearing the address and the pending reconnect stops
     * further attempts, and auto-connect is reported as stopped with the configured maximum count.
     */
    @Override
    public void onPowerOff() {
        DebugLogger.e("testtest123","poweroff removeReconnect");
        deviceAddress = null;
        if (handler!=null){
            handler.removeMessages(msgAutoConnect);
        }
        int autoCount = Settings.getInstance().getInt("key_auto_connect_cout",0);
        BleDevice.getBleDevice().onAutoConnectStateChange(false, autoCount);
    }

    /**
     * Reports the device as unsupported and marks it disconnected. The gatt is only disconnected
     * here, not closed.
     */
    public void handleUnsupportedDevice() {
        callbacks.onDeviceNotSupported();
        setDeviceStatus(IBleDevice.DeviceStatus.DISCONNECT);
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    @Override
    public BluetoothGattCallback getGattCallback() {
        return gattCallback;
    }

    /**
     * The single GATT callback for every connection. Connection changes drive the handler
     * sequence, and reads, writes and notifications are passed on to the inherited handlers.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            DebugLogger.e(logTag, "BluetoothGatt status=" + status);
            Log.e("testtest123","status:"+status);
            // Any state change ends the 60-second GATT timeout. The command queue is cleared,
            // because commands queued for the previous state must not be sent on the new one.
            handler.removeMessages(msgGattTimeout);
            clearCommandQueue();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                setDeviceStatus(IBleDevice.DeviceStatus.CONNECTED);
                DebugLogger.d(logTag, "DeviceControl connected");
                setGatt(gatt);
                handler.removeMessages(msgDiscoverServices);
                handler.removeMessages(msgServiceTimeout);
                // Discovery is delayed by one second after connecting. Earlier pending discovery
                // and timeout messages are removed, so only one discovery runs.
                handler.sendEmptyMessageDelayed(msgDiscoverServices, 1000);

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // For this status the gatt is closed before the shared disconnect handling.
                if (status == 133) {
                    closeBluetoothGatt();
                }
                onDisconnected();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            // A failed discovery does nothing here. The 20-second service timeout then reports the
            // device as unsupported.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // A completed discovery means any DFU session has ended, so its instance is
                // released. This also lets reconnectIfNeeded work again.
                DfuUpdate dfuUpdate = DfuUpdate.getInstance();
                if (dfuUpdate!=null){
                    dfuUpdate.release();
                }
                autoConnectCount = 0;
                handler.removeMessages(msgServiceTimeout);
                // A new CmdManager is created for every connection and shared with the callbacks.
                // Status moves through NOTIFY_ENABLED and initCommands runs before
                // DISCOVERSERVICES_COMPLETED. The two decoders route incoming data to onDecoded.
                cmdManager = new CmdManager(Device.this);
                callbacks.setCmdSender(cmdManager);
                setDeviceStatus(IBleDevice.DeviceStatus.NOTIFY_ENABLED);
                cmdManager.initCommands();
                setDeviceStatus(IBleDevice.DeviceStatus.DISCOVERSERVICES_COMPLETED);
                cmdManager.setDecoder(new BandD3Decoder(Device.this));
                cmdManager.setDecoder2(new BandD3Decoder(Device.this));
            }
        }

        @Override
        @SuppressLint("NewApi")
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {

            handleCharacteristicRead(characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] values = characteristic.getValue();
            String log = "status:" + status + "  uuid:" + characteristic.getUuid().toString() + "\n" + bytesToHex(values);
            DebugLogger.e(logTag, log);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // An authentication failure only queries the bond state, and no error is reported
                // for it.
                if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
                    gatt.getDevice().getBondState();
                } else if (values == null || values.length < 4 || !(values[0] == (byte) 174 && values[3] == (byte) 9)) {
                    callbacks.onError("ERROR_WRITE_CHARACTERISTIC", status);
                    BleDevice.getBleDevice().onDataCallback(new com.android.mltcode.blecorelib.manager.Callback<>(CallbackMode.ERROR, "write error"));
                }
            }
            // The inherited handler gets every write result, failed ones included, so the command
            // queue can advance.
            handleCharacteristicWrite(characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            handleCharacteristicChanged(characteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                      int status) {
            // Same error rule as for characteristic writes, but without the value check. The
            // inherited handler always runs afterwards.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
                    gatt.getDevice().getBondState();
                } else {
                    DebugLogger.e(logTag, "Error on writing descriptor (" + status + ")");
                    BleDevice.getBleDevice().onDataCallback(new com.android.mltcode.blecorelib.manager.Callback<>(CallbackMode.ERROR, "write error"));
                }
            }
            handleDescriptorWrite(descriptor, status);
        }
    };

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    /**
     * Skipped while a DfuUpdate instance exists. Otherwise, when "key_auto_connect" is on and an
     * address is known, one msgAutoConnect is scheduled five seconds later, replacing any that is
     * pending.
     */
    public void reconnectIfNeeded() {
        if (DfuUpdate.getInstance()!=null){
            return;
        }
        boolean enabled = Settings.getInstance().getBoolean("key_auto_connect",false);
        if (enabled && !TextUtils.isEmpty(deviceAddress)) {
            handler.removeMessages(msgAutoConnect);
            handler.sendEmptyMessageDelayed(msgAutoConnect, 5000);
        }
    }


    public IBleDevice.DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    /**
     * Counts the link as connected from CONNECTED through DISCOVERSERVICES_COMPLETED.
     * NOTIFY_ENABLED, which is set only briefly inside onServicesDiscovered, is not in the list.
     */
    public boolean isConnected() {
        return deviceStatus == IBleDevice.DeviceStatus.DISCOVERSERVICES_COMPLETED || deviceStatus == IBleDevice.DeviceStatus.DISCOVERSERVICESING || deviceStatus == IBleDevice.DeviceStatus.CONNECTED;
    }

    /**
     * Sequence 1 maps to a fixed id. Other sequences use their low byte as two upper-case hex
     * digits with "0x" in front. For example, 10 gives "0x0A" and 300 gives "0x2C". When
     * FirmwareConfig has a non-empty pack type for the sequence, null is returned instead.
     */
    public String getFirmwareId() {
        int deviceSeq = SoftwareManager.getManager().getDeviceSoftwareInfo().getDeviceSeq();
        DebugLogger.d(logTag, "checkOtaVersion deviceSeq=" + deviceSeq);
        String firmware;
        if (deviceSeq == 1) {
            firmware = "FERACE-HEALTH-SDK-10";
        } else {
            firmware = Integer.toHexString(deviceSeq & 0xFF).toUpperCase();
            String packyType = FirmwareConfig.getPackTypes().get(deviceSeq);
            if (!TextUtils.isEmpty(packyType)) {
                DebugLogger.d(logTag, "checkOtaVersion packtype is null");
                return null;
            }
            if (firmware.length() == 1) {
                firmware = "0" + firmware;
            }
            firmware = "0x" + firmware;
            DebugLogger.d(logTag, "checkOtaVersion firmId=" + firmware);
        }
        return firmware;
    }

    @Override
    public void setManagerCallbacks(DeviceStausCallbacks deviceStausCallbacks) {
        // The status callbacks object must also implement ICmdCallback, or this cast throws
        // ClassCastException.
        this.setCmdCallback((ICmdCallback) deviceStausCallbacks);
    }

    @Override
    public void writeCmd(Command command) {
        // Writes without a reply callback, through the same inherited path as the two-argument
        // overload.
        writeCmd(null, command);
    }

    @Override
    public void writeCmd(OnReplyCallback onReplyCallback, Command command) {
        super.writeCmd(onReplyCallback, command);
    }
}
