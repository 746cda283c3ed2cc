/*
 * Collects device facts for ad requests from system services: device type, ids, carrier, user
 * agent, network class and IPv4 address. Every method is static and reads afresh on each call,
 * with nothing cached between calls. Where the code guards a lookup, a failure yields 0, null or
 * an empty string rather than an exception reaching the caller.
 */
package com.ixrovo.advertmodule.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and environment values sent with ad requests and monitor URLs.
 */
public class SystemConfigUtils {

    /**
     * The values getNetworkType returns, where 0 also covers having no connection at all.
     */
    public static final int NETWORK_UNKNOWN = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;

    /**
     * Receives the advertising id once the device's id provider answers.
     */
    public interface OnOaidListener {
        void onOaid(String oaid);
    }

    /**
     * Asks the device vendor's advertising-id provider for the OAID. No such provider is part of
     * this build, so the listener is not called and the OAID stays unset.
     */
    public static void requestOaid(Context context, OnOaidListener listener) {
        ADUtils.adLog("no OAID provider on this device");
    }

    /**
     * Device type: 1 for a phone, 2 for a tablet.
     */
    public static int getDeviceType(Context context) {
        // 600dp is the usual smallest-width line for tablets: a 411dp-wide phone gives 1, an 800dp
        // tablet gives 2.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 2 : 1;
    }

    /**
     * The id of this device among the ad server's ids: the Android id.
     */
    public static String getDpid(Context context) {
        // Same value as getAndroidId, so the two ids never differ.
        return getAndroidId(context);
    }

    /**
     * Carrier: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 unknown.
     */
    public static int getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the SIM's MCC followed by its MNC, and a missing telephony service
        // or an absent operator answers 0.
        String op = tm == null ? null : tm.getSimOperator();
        if (TextUtils.isEmpty(op)) {
            return 0;
        }
        // Matched by prefix, so any operator string that begins with one of these codes counts.
        if (op.startsWith("46000") || op.startsWith("46002") || op.startsWith("46007")) {
            return 1;
        }
        if (op.startsWith("46001") || op.startsWith("46006")) {
            return 2;
        }
        if (op.startsWith("46003") || op.startsWith("46005") || op.startsWith("46011")) {
            return 3;
        }
        return 0;
    }

    /**
     * The device id readable without privileged permissions; null where the system refuses it.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service also answers null.
            return tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The system's default web user agent, used when none was saved by UserAgentUtil.
     */
    public static String getUserAgent(Context context) {
        try {
            // On failure it falls back to the JVM's http.agent property, which can itself be null.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return System.getProperty("http.agent");
        }
    }

    /**
     * One of the NETWORK_ constants for the active connection.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, reports NETWORK_UNKNOWN.
        if (info == null || !info.isConnected()) {
            return NETWORK_UNKNOWN;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Mobile subtypes: the four listed older types count as 2G and LTE as 4G, while every
        // other subtype, known or not, counts as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            default:
                return NETWORK_3G;
        }
    }

    /**
     * The first non-loopback IPv4 address of this device, or "" without one.
     */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and addresses are walked in the order the system lists them, and IPv6 and
            // loopback addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A null interface list or a socket error ends up here, and the method then returns an
            // empty string.
            ADUtils.adLogError(e.toString());
        }
        return "";
    }
}
