/*
 * Builds the header JSON object that goes with events, under short numeric-string keys: time,
 * user, app, OS, device, locale, network, location, cell, screen and orientation data. Each field
 * is added in its own try block, so one failed lookup leaves only that key out or unchanged.
 * Several lookups are cached in static fields the first time they return something and reused on
 * later calls. The private helpers each return or add one group of values and swallow their own
 * exceptions.
 */
package com.ixrovo.eventanalysis.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.support.util.DeviceInfoUtil;
import com.ixrovo.support.util.DisplayUtil;
import com.ixrovo.support.util.NetworkUtil;
import com.ixrovo.support.util.PackageInfoUtil;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class EventHeader
{
    /**
     * These fields are filled the first time buildHeader finds them empty and are kept for the
     * life of the process, shared by every call.
     */
    private static String deviceIdentifier;
    private static String imei;
    private static String androidId;
    private static String screenResolution;
    private static String appVersion;
    private static String appName;

    // add event header to JSON object
    public static JSONObject buildHeader(Context mContext)
    {
        JSONObject headersObject = new JSONObject();

        // V
        try {
            headersObject.put("5", "1.0.9");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // T
        try {
            // This is the build time in milliseconds since the epoch, not the time of any event.
            headersObject.put("1", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // UID
        String strUID = String.valueOf(ConfigReader.getUid());
        // An empty UID, or a UID of "-1", is recorded as "Unknown".
        if(!TextUtils.isEmpty(strUID) && !strUID.equals("-1")) {
            try {
                headersObject.put("33", strUID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                headersObject.put("33", "Unknown");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // AID
        try {
            headersObject.put("3", ConfigReader.getAppId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // appName
        try {
            // The "Unknown" fallback is also stored in the field, so later calls use it and do not
            // retry the lookup. The same holds for appVersion, imei and androidId.
            if (TextUtils.isEmpty(appName)) {
                appName = PackageInfoUtil.getAppName(mContext);
            }
            if (TextUtils.isEmpty(appName)) {
                appName = "Unknown";
            }
            headersObject.put("513", appName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // CID
        try {
            headersObject.put("4", ConfigReader.getChannelId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // appVersion
        try {
            if (TextUtils.isEmpty(appVersion)) {
                appVersion = PackageInfoUtil.getVersionName(mContext);
            }
            if (TextUtils.isEmpty(appVersion)) {
                appVersion = "Unknown";
            }
            headersObject.put("2", appVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // os
        try {
            headersObject.put("6", "Android");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // sdk version
        try {
            headersObject.put("515", DeviceInfoUtil.getSdkInt());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // osVersion
        try {
            headersObject.put("7", DeviceInfoUtil.getOsVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // device
        try {
            headersObject.put("21", DeviceInfoUtil.getDeviceModel());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // UDID and imei
        try {
            // The lookup runs only while the field is empty. The one cached value is then written
            // under both key 24 and key 25.
            if (TextUtils.isEmpty(imei)) {
                imei = DeviceInfoUtil.getDeviceId(mContext);
                if (TextUtils.isEmpty(imei)) {
                    imei = "Unknown";
                }
            }

            // UDID replaced with imei
            headersObject.put("24", imei);
            headersObject.put("25", imei);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // androidId
        try {
            if (TextUtils.isEmpty(androidId)) {
                // androidId is filled from DeviceInfoUtil.getSubscriberId and, like imei, caches
                // "Unknown" when the lookup returns nothing.
                androidId = DeviceInfoUtil.getSubscriberId(mContext);
                if (TextUtils.isEmpty(androidId)) {
                    androidId = "Unknown";
                }
            }
            headersObject.put("27", androidId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // region/country
        try {
            Configuration config = new Configuration();
            // Resetting to defaults first gives every field a defined value before the system
            // settings overwrite the ones they hold.
            config.setToDefaults();
            Settings.System.getConfiguration(mContext.getContentResolver(), config);
            // config cannot be null at this point. A null locale skips keys 17, 18 and 19
            // altogether.
            if (config != null && config.locale != null) {
                if (!TextUtils.isEmpty(config.locale.getCountry())) {
                    try {
                        headersObject.put("17", config.locale.getCountry());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(config.locale.toString())) {
                    try {
                        headersObject.put("18", config.locale.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Calendar cal = Calendar.getInstance(config.locale);
                if (cal != null) {
                    TimeZone timeZone = cal.getTimeZone();
                    if (timeZone != null) {
                        try {
                            // The raw offset in milliseconds is divided by 3,600,000 with integer
                            // division. For example, +5:30 (19,800,000 ms) gives 5 and -3:30 gives
                            // -3. The raw offset leaves out daylight saving.
                            headersObject.put("19", timeZone.getRawOffset() / (60 * 60 * 1000));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // When no time zone is available, a fixed offset of 8 is written.
                            headersObject.put("19", 8);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        headersObject.put("19", 8);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }

        // network
        try {
            // getNetworkType always returns a non-null string, so the equals call below runs on a
            // real value.
            String network = getNetworkType(mContext);
            if (!TextUtils.isEmpty(network)) {
                headersObject.put("13", network);
            }
            if (network.equals("Wi-Fi")) {
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                // The address is stored as WifiInfo's raw int, not as a dotted string.
                int ipAddress = wifiInfo.getIpAddress();
                headersObject.put("20",ipAddress);
            }
        } catch (Exception e) {
        }

        // mac address
        try {
            // Only a non-empty MAC is cached. An empty result is looked up again on the next call
            // and key 26 is left out.
            if (TextUtils.isEmpty(deviceIdentifier)) {
                deviceIdentifier = DeviceInfoUtil.getMacAddress(mContext);
            }

            if(!TextUtils.isEmpty(deviceIdentifier)){
                headersObject.put("26",deviceIdentifier);
            }
        } catch (Exception e) {
        }

        // location
        try {
            // Latitude and longitude each sit in their own try block, so either one can be present
            // without the other. Each is added only when non-empty.
            String latitude = NetworkUtil.getLatitude(mContext);

            if(!TextUtils.isEmpty(latitude)){
                headersObject.put("12",latitude);
            }
        } catch (Exception e) {
        }

        try {
            String longitude = NetworkUtil.getLongitude(mContext);

            if(!TextUtils.isEmpty(longitude)){
                headersObject.put("23",longitude);
            }
        } catch (Exception e) {
        }

        // cell information
        addCellLocation(mContext,headersObject);

        // resolution
        try {
            if (TextUtils.isEmpty(screenResolution)) {
                DisplayMetrics displayMetrics = DisplayUtil.getDisplayMetrics2(mContext);
                // The size is computed once and cached. For example, a 1080 by 1920 pixel display
                // gives "1080*1920".
                screenResolution = String.format("%d*%d",displayMetrics.widthPixels,displayMetrics.heightPixels);
            }
            headersObject.put("22",screenResolution);
        } catch (Exception e) {
        }

        // orientation
        try {
            // The code from getOrientation is stored as a string and is "-1" when no case matched.
            headersObject.put("31", String.valueOf(getOrientation(mContext)));
        } catch (Exception e) {
        }
        return headersObject;
    }

    private static String getNetworkType(Context mContext)
    {
        String connectivity = "Unknown";
        try {
            int netPermission = mContext.getPackageManager().checkPermission(
                    "android.permission.ACCESS_NETWORK_STATE",
                    mContext.getPackageName());

            // Without the network-state permission, no system service is queried and "Unknown" is
            // returned.
            if (netPermission != PackageManager.PERMISSION_GRANTED) {
                return connectivity;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager == null) {
                return connectivity;
            }

            // check wifi connection state
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Wi-Fi is checked first, so a device connected to both Wi-Fi and mobile reports
            // "Wi-Fi". If getNetworkInfo returns null, the exception is caught below and the
            // result is "Unknown".
            if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                connectivity = "Wi-Fi";
            } else {
                // check mobile connection state
                networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    // Any connected mobile network is reported as "2G/3G", whatever its
                    // generation.
                    connectivity = "2G/3G";
                } else {
                    connectivity = "Unknown";
                }
            }
        } catch (Exception e) {
            connectivity = "Unknown";
        }
        return connectivity;
    }
    private static int getOrientation(Context context) {
        int result = -1;
        try {
            // 0 landscape, 1 portrait, 2 hard keyboard shown, 3 hard keyboard hidden
            Configuration configuration = context.getResources().getConfiguration();
            // Orientation is tested before the keyboard state, so values 2 and 3 appear only when
            // the orientation is neither landscape nor portrait.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                result = 0;
            } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                result = 1;
            } else if (configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
                result = 2;
            } else if (configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
                result = 3;
            }
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    private static void addCellLocation(Context context, JSONObject headers) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only GSM phones are read. Any other phone type, or no telephony service, adds no
            // cell keys.
            if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                final CellLocation cellLocation = telephonyManager.getCellLocation();
                if (!(cellLocation instanceof GsmCellLocation)) {
                    // if not GsmCellLocation type, CDMACellLocation
                    return;
                }

                GsmCellLocation location = (GsmCellLocation) cellLocation;
                if (location == null) {
                    return;
                }

                int cellID = location.getCid();
                int lac = location.getLac();
                // The platform reports -1 when a value is unknown. In that case the keys are left
                // out.
                if (cellID == -1 || lac == -1) {
                    return;
                }

                if (TextUtils.isEmpty(telephonyManager.getNetworkOperator())) {
                    return;
                }
                // The first three digits of the operator string become mcc and the next two become
                // mnc. For example, "46001" gives 460 and 1. Both values are parsed before any
                // put, so a short or non-numeric string throws and leaves all four keys out.
                int mcc = Integer.valueOf(telephonyManager.getNetworkOperator().substring(0,3));
                int mnc = Integer.valueOf(telephonyManager.getNetworkOperator().substring(3,5));

                headers.put("9", cellID);
                headers.put("8", lac);
                headers.put("10", mcc);
                headers.put("11", mnc);
            }
        } catch (Exception e) {
        }
    }
}
