/*
 * Collects device identity and build properties into a DeviceInfo object and serializes it with
 * Gson into a JSON string keyed by field names. ToJsonString fills in telephony data, the Android
 * ID, MAC addresses, Build constants and the serial number. It then attaches a nested COtherInfo
 * carrying a vendor-specific OS version string and a step-counter support flag. Failures on
 * restricted identifiers are caught one at a time and replaced with empty strings, so a missing
 * permission changes one value rather than aborting the whole record.
 */
package com.ixrovo.bricksandroid.framework.Library;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The public fields are the output format: Gson uses their names as JSON keys, so renaming a field
 * changes the produced JSON.
 */
public class DeviceInfo {
    // Checkstyle: stop
    public String tags;

    public String incremental;

    public String board;

    public String wifiMac;

    public String versionId;

    public String displayInfo;

    public String builderType;

    public String product;

    public String btMac;

    public String bootloader;

    public String cpuAbi;

    public String fingerprint;

    public String brand;

    public String host;

    public String manufacturer;

    public String deviceParms;

    public String hardware;

    public String model;

    public String userInfo;

    public String osVersion;

    public COtherInfo otherInfo;

    public String androidId;

    public String serial;

    public String deviceToken;

    public String imei;

    public String simOperator;

    public String phoneType;

    public String networkType;

    public String imsi;

    public String ssn;

    public String phoneNumber;

    public String simOperatorName;

    public String simContryIso;

    public String userAgent;

    // Checkstyle: resume

    @SuppressLint("MissingPermission")
    public static String ToJsonString(Context context, final String pushToken) {
        DeviceInfo info = new DeviceInfo();
        TelephonyManager tm = (TelephonyManager)context.getSystemService
                (Context.TELEPHONY_SERVICE);

        // Gson leaves out null fields by default, so a null token, or any field never set, is
        // simply absent from the JSON.
        info.deviceToken = pushToken;
        info.imei = NetworkUtil.getImei(context);
        info.phoneType = NetworkUtil.getPhoneType(context);
        try {
            info.androidId = Settings.Secure.getString(context.
                    getContentResolver(), Settings.Secure.ANDROID_ID);
            // getString can return null; storing an empty string instead keeps the androidId key
            // in the output.
            if (info.androidId == null) {
                info.androidId = "";
            }
        } catch (Exception ex) {
            info.androidId = "";
        }

        // Without a TelephonyManager, every SIM and network field stays null and therefore drops
        // out of the JSON.
        if (tm != null) {
            info.simOperator = tm.getSimOperator();
            info.simOperatorName = tm.getSimOperatorName();
            info.simContryIso = tm.getSimCountryIso();
            info.networkType = NetworkUtil.getNetworkType(context);
            try {
                info.imsi = tm.getSubscriberId();
            } catch (SecurityException ex) {
                info.imsi = "";
            }
            try {
                info.ssn = tm.getSimSerialNumber();
            } catch (SecurityException ex) {
                info.ssn = "";
            }
            info.phoneNumber = "";
        }

        info.userAgent = System.getProperty("http.agent");
        info.wifiMac = NetworkUtil.getWifiMac(context);

        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // On a SecurityException, btMac stays null and only a warning is logged.
            info.btMac = (btAdapter !=  null)? btAdapter.getAddress() : null;
        } catch (SecurityException ex) {
            Log.w("MobileApi", "Need permission " + android.Manifest.permission.BLUETOOTH);
        }

        info.board = Build.BOARD;
        info.bootloader = Build.BOOTLOADER;
        info.brand = Build.BRAND;
        info.cpuAbi = Build.CPU_ABI;
        info.deviceParms = Build.DEVICE;
        info.displayInfo = Build.DISPLAY;
        info.fingerprint = Build.FINGERPRINT;
        info.hardware = Build.HARDWARE;
        info.host = Build.HOST;
        info.versionId = Build.ID;
        info.manufacturer = Build.MANUFACTURER;
        info.model = Build.MODEL;
        info.product = Build.PRODUCT;

        // From Android O the serial must come from getSerial, which can throw without permission.
        // A failure, or the placeholder Build.UNKNOWN, is stored as an empty string, while older
        // versions read Build.SERIAL directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                info.serial = Build.getSerial();
            } catch (Exception ex) {
                info.serial = "";
            }
            if (!TextUtils.isEmpty(info.serial) &&
                    (info.serial.compareTo(Build.UNKNOWN) == 0)) {
                info.serial = "";
            }
        } else {
            info.serial = Build.SERIAL;
        }

        info.tags = Build.TAGS;
        info.builderType = Build.TYPE;
        info.userInfo = Build.USER;
        info.osVersion = Build.VERSION.RELEASE;
        info.incremental = Build.VERSION.INCREMENTAL;

        // The step-counter flag is encoded as the string "1" or "0", like the other string-only
        // fields.
        String supportString = IsStepSensorSupported(context) ? "1" : "0";
        info.otherInfo = new COtherInfo(getOsVersion(Build.BRAND), supportString);

        return (new Gson()).toJson(info);
    }

    /**
     * The step-counter feature constant exists only from KitKat, so older versions answer false,
     * and so does a null context.
     */
    public static boolean IsStepSensorSupported(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PackageManager pm = context.getPackageManager();
            return pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
        }
        return false;
    }

    /**
     * Runs the getprop shell command and returns only the first line of its output. It returns
     * null on an I/O failure or when the command prints nothing; a property that is not set
     * usually gives an empty line.
     */
    public static String getSystemProperty(String propName) {
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            String line = input.readLine();
            input.close();
            return line;
        } catch (IOException e) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    //ignored
                }
            }
        }
    }

    /**
     * Lowercases the brand, which must not be null, and matches it against known substrings to
     * pick a vendor property to read. Any other brand, or an empty or missing property, falls back
     * to Build.VERSION.RELEASE.
     */
    public static String getOsVersion(String brand) {
        String oosVersion = "";
        String keyBrand = brand.toLowerCase();
        if (keyBrand.contains("huawei") || keyBrand.contains("honor")) {
            oosVersion = getSystemProperty("ro.build.version.emui");
        } else if (keyBrand.contains("xiaomi")) {
            oosVersion = getSystemProperty("ro.build.version.incremental");
        } else if (keyBrand.contains("oppo")) {
            oosVersion = getSystemProperty("ro.build.version.opporom");
        } else if (keyBrand.contains("vivo")) {
            oosVersion = getSystemProperty("ro.vivo.os.version");
        } else if (keyBrand.contains("htc")) {
            oosVersion = getSystemProperty("ro.build.chinasense");
        } else if (keyBrand.contains("meizu") || keyBrand.contains("gionee")) {
            oosVersion = getSystemProperty("ro.build.display.id");
        } else if (keyBrand.contains("letv") || keyBrand.contains("leeco")) {
            oosVersion = getSystemProperty("ro.letv.release.version");
        }
        return TextUtils.isEmpty(oosVersion)? Build.VERSION.RELEASE : oosVersion;
    }

    /**
     * Nests CExtraHDInfo one level deeper, so the JSON reads otherInfo.extraHDInfo.extraOsVersion
     * and otherInfo.extraHDInfo.isStepSensorSupported.
     */
    public static class COtherInfo {

        // Checkstyle: stop
        public CExtraHDInfo extraHDInfo;

        public static class CExtraHDInfo {
            public String extraOsVersion;

            public String isStepSensorSupported;
            // Checkstyle: resume

            public CExtraHDInfo(final String extraOsVersion, final String isStepSensorSupported) {
                this.extraOsVersion = extraOsVersion;
                this.isStepSensorSupported = isStepSensorSupported;
            }
        }

        public COtherInfo(final String extraOsVersion, final String isStepSensorSupported) {
            this.extraHDInfo = new CExtraHDInfo(extraOsVersion, isStepSensorSupported);
        }
    }
}
