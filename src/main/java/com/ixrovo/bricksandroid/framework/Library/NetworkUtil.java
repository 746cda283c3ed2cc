/*
 * Static helpers that read the device's network state and identifiers from Android system
 * services. Where the code guards a lookup, it returns a fixed value instead of failing: "" for
 * ids and addresses, and "none" for a missing network or phone type. isNetworkAvailable supplies
 * the flag that JkNetworkMonitor sends to its listeners.
 */
package com.ixrovo.bricksandroid.framework.Library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Pattern;

/**
 * Network state and identifiers of the device, for the gateway client and the device info reports.
 */
public class NetworkUtil {
    private static final Pattern IPV4 = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as offline rather than throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Needs an active network that is connected; a network that is still connecting counts as
        // down.
        return info != null && info.isConnected();
    }

    /** True for an IPv4 literal or an IPv6 literal (one with a colon). */
    public static boolean isIpAddress(String host) {
        // Any string with a colon passes, for example ::1 or a:b, while a name such as example.com
        // fails.
        return !TextUtils.isEmpty(host) && (IPV4.matcher(host).matches() || host.indexOf(':') >= 0);
    }

    /** The Android id, which stands for the device. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id is turned into "", so callers can concatenate the result.
        return id == null ? "" : id;
    }

    /** The first IPv4 address of the device that is not a loopback one, or "". */
    public static String getIpAddress() {
        try {
            // The first match in interface order wins, so with several interfaces the chosen
            // address depends on that order.
            for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements(); ) {
                for (Enumeration<InetAddress> a = e.nextElement().getInetAddresses(); a.hasMoreElements(); ) {
                    InetAddress address = a.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when there are no interfaces, when only loopback or IPv6 addresses exist, or
        // when enumeration throws.
        return "";
    }

    /** "wifi", "mobile", another type name, or "none". */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        String name = info.getTypeName();
        // Type names are lowercased, so WIFI gives wifi and MOBILE gives mobile.
        return name == null ? "unknown" : name.toLowerCase();
    }

    public static String getWifiMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            // An empty string covers a missing service, missing connection info or a read error.
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /** The IMEI where the app may read it, else "". */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException without the phone-state permission, and the
            // catch turns that into "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** "gsm", "cdma", "sip" or "none". */
    public static String getPhoneType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service reads as PHONE_TYPE_NONE, which maps to none.
        int type = tm == null ? TelephonyManager.PHONE_TYPE_NONE : tm.getPhoneType();
        switch (type) {
            case TelephonyManager.PHONE_TYPE_GSM:
                return "gsm";
            case TelephonyManager.PHONE_TYPE_CDMA:
                return "cdma";
            case TelephonyManager.PHONE_TYPE_SIP:
                return "sip";
            default:
                return "none";
        }
    }
}
