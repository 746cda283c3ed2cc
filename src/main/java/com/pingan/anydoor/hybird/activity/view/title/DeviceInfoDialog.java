/*
 * Builds and shows a debug AlertDialog that lists device, app, network and login values as "key:
 * value" lines. It also lets the user copy those values as JSON, view the tail of a tracking log
 * file, or delete that file. showDeviceInfo collects the values into a list and renders it into
 * the message. It also starts a background read of the log tail into the static logContent, which
 * the copy and print buttons read later. The static printMode flag, reset on every show, decides
 * whether the copy button copies the item JSON or the log text.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFDeviceUtils;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoDialog {

    /**
     * One key/value pair. The order of the list is the order used both for the dialog text and for
     * the copied JSON.
     */
    public static class DeviceInfoItem {
        public String key;
        public String value;
    }

    /**
     * Maximum number of trailing log bytes read: 20 * 1024 = 20480.
     */
    static int logSizeLimit = 20 * 1024;

    /**
     * Runs on a thread-pool thread, started from showDeviceInfo. It fills logContent for the
     * button handlers.
     */
    static void loadLogAsync() {
        readLogTail();
    }

    /**
     * Reset to false by every showDeviceInfo and set to true by the neutral button. The copy
     * handler reads it to choose between the JSON of the items and the log text.
     */
    static boolean printMode = false;

    public static void showDeviceInfo(final Context context) {
        printMode = false;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("设备信息：");

        final List<DeviceInfoItem> items = new ArrayList<DeviceInfoItem>();

        // An exception anywhere in this block, such as a failed package lookup, stops adding later
        // items. The items collected so far are still shown.
        try {
            addInfoItem(items, "DeviceId", TDManager.getDeviceId(context));
            addInfoItem(items, "DeviceName", HFDeviceUtils.getModel());
            addInfoItem(items, "Brand", HFDeviceUtils.getBrand());
            addInfoItem(items, "OS", "Android_" + HFDeviceUtils.getSystemVersion(context));
            addInfoItem(items, "SDK version", AnydoorInfoInternal.SDK_VERSION);
            String app_version = "";
            app_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            addInfoItem(items, "APP version", app_version);
            // The nested try means a failure reading the carrier or network type skips only those
            // items. The ticket and key items below are still added.
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String carrier = telephonyManager.getSimOperatorName();
                addInfoItem(items, "TelecomCarrier", carrier);
                String nettype = "";
                int type_net = getNetworkType2(context);
                // Maps the codes of getNetworkType2 to labels. Code 5 (unknown or unlisted mobile
                // type) falls through to the final else.
                if (type_net == 4) {
                    nettype = "4G";
                } else if (type_net == 3) {
                    nettype = "3G";
                } else if (type_net == 2) {
                    nettype = "2G";
                } else if (type_net == 1) {
                    nettype = "wifi";
                } else if (type_net == 0) {
                    nettype = "无网";
                } else {
                    nettype = "其他";
                }
                addInfoItem(items, "NetType", nettype);
            } catch (Exception e) {
                Logger.e(e);
            }
            addInfoItem(items, "SsoTicket", ADLoginManager.getInstance().getLoginInfo().mamcSsoTicket);
            addInfoItem(items, "AccessTicket", ADLoginManager.getInstance().getLoginInfo().accessTicket);
            addInfoItem(items, "SecurityKey", Tools.getSpart());
        } catch (Exception e) {
            Logger.e(e);
        }

        // Joins the items with a newline between them and none after the last. A null value is
        // written as "null" by string concatenation.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            DeviceInfoItem item = items.get(i);
            stringBuilder.append(item.key + ": " + item.value);
            if (i < items.size() - 1) {
                stringBuilder.append("\n");
            }
        }

        builder.setMessage(stringBuilder.toString());

        builder.setPositiveButton("复制内容", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // After the neutral button re-shows the builder with the log, printMode is true,
                // so the copy button then copies the log text instead of the JSON.
                if (!printMode) {
                    JSONObject jsonObject = new JSONObject();
                    for (int i = 0; i < items.size(); i++) {
                        DeviceInfoItem item = items.get(i);
                        try {
                            // Android's JSONObject.put drops the key when the value is null, so
                            // items with null values are missing from the copied JSON.
                            jsonObject.put(item.key, item.value);
                        } catch (JSONException e) {
                            Logger.e(e);
                        }
                    }
                    clipboardManager.setText(jsonObject.toString());
                } else {
                    clipboardManager.setText(logContent);
                }
            }
        });

        // The log read starts before the dialog is shown and is not awaited. The print button
        // shows whatever logContent holds at the moment it is pressed.
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                loadLogAsync();
            }
        });
        // Reuses the same builder with a new title and message. The re-shown dialog therefore
        // keeps all three buttons.
        builder.setNeutralButton("打印埋点", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                printMode = true;
                dialog.dismiss();
                builder.setTitle("埋点信息");
                builder.setMessage(logContent);
                builder.show();
            }
        });

        // Only the file is deleted; logContent keeps the text read earlier, so a later print still
        // shows it.
        builder.setNegativeButton("清空埋点", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteLogFile();
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private static boolean deleteLogFile() {
        // The path resolves under the external storage root. readLogTail reads the same path.
        File file = Environment.getExternalStoragePublicDirectory("/AnyDoor_Log/TalkingData_Log.txt");
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Reads only the last logSizeLimit bytes. For example, a 50000-byte file is read from offset
     * 50000 - 20480 = 29520, while a file of up to 20480 bytes is read from 0. A missing file sets
     * logContent to "".
     */
    private static void readLogTail() {
        File file = Environment.getExternalStoragePublicDirectory("/AnyDoor_Log/TalkingData_Log.txt");
        if (file.exists()) {
            long length = file.length();
            if (length > logSizeLimit) {
                logContent = readLogFrom(file, (int) (length - logSizeLimit));
            } else {
                logContent = readLogFrom(file, 0);
            }
        } else {
            logContent = "";
        }
    }

    /**
     * Seeks to pos and appends 1024-byte chunks, each decoded with the platform default charset,
     * until read returns no bytes. Any exception discards the partial result and returns "".
     */
    public static String readLogFrom(File file, int pos) {
        try {
            StringBuffer sb = new StringBuffer();
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
            randomAccessFile.seek(pos);
            byte[] bytes = new byte[1024];
            int len = 0;
            while ((len = randomAccessFile.read(bytes)) > 0) {
                sb.append(new String(bytes, 0, len));
            }
            return sb.toString();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Written by the pool thread in readLogTail and read by the dialog's button handlers. It
     * starts as "".
     */
    private static String logContent = "";

    private static void addInfoItem(List<DeviceInfoItem> items, String key, String value) {
        DeviceInfoItem deviceInfoItem = new DeviceInfoItem();
        deviceInfoItem.key = key;
        deviceInfoItem.value = value;
        items.add(deviceInfoItem);
    }

    /**
     * Returns 0 when there is no connectivity manager or no available active network, and 1 when
     * Wi-Fi is connected or connecting. Otherwise it classifies TelephonyManager.getNetworkType():
     * 3 for the 3G family, 2 for the 2G family, 4 for LTE, and 5 for anything else.
     */
    public static int getNetworkType2(final Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return 0;
        }

        boolean isNetworkAvailable = false;
        final NetworkInfo currentNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (currentNetworkInfo != null) {
            if (currentNetworkInfo.isAvailable()) {
                isNetworkAvailable = true;
            }
        }

        if (!isNetworkAvailable) {
            return 0;
        }

        // Wi-Fi is judged by the TYPE_WIFI network's state, not by the type of the active network.
        // A connecting Wi-Fi therefore returns 1 even while mobile data is the active network.
        boolean isWifiAct = false;
        android.net.NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi != null) {
            NetworkInfo.State wifiState = mWifi.getState();
            if (wifiState != null) {
                if ((wifiState == NetworkInfo.State.CONNECTED) || (wifiState == NetworkInfo.State.CONNECTING)) {
                    isWifiAct = true;
                }
            }
        }
        if (isWifiAct) {
            return 1;
        }

        {
            TelephonyManager mMobile = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int paramString = mMobile.getNetworkType();
            switch (paramString) {
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // = 5
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // = 6
            case TelephonyManager.NETWORK_TYPE_HSDPA: // = 8
            case TelephonyManager.NETWORK_TYPE_HSPA: // = 10
            case TelephonyManager.NETWORK_TYPE_HSUPA: // = 9
            case TelephonyManager.NETWORK_TYPE_UMTS: // = 3
            case TelephonyManager.NETWORK_TYPE_HSPAP: // = 15
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // = 12
            case TelephonyManager.NETWORK_TYPE_EHRPD: // = 14
                return 3;

            case TelephonyManager.NETWORK_TYPE_GPRS: // = 1
            case TelephonyManager.NETWORK_TYPE_EDGE: // = 2
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT: // = 7
            case TelephonyManager.NETWORK_TYPE_IDEN: // = 11
                return 2;

            case TelephonyManager.NETWORK_TYPE_LTE: // = 13
                return 4;

            // Unknown and any type not listed above, including types added in later platform
            // releases, return 5, which showDeviceInfo labels as other.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN: // = 0
            default:
                return 5;
            }
        }
    }
}
