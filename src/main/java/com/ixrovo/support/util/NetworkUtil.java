/*
 * Answers questions about the device's connection, SIM, IP address and location by asking the
 * system services anew on every call, so nothing is cached. The connection checks all go through
 * activeInfo, which turns a missing service or a failing call into null, so each check reads as no
 * network instead of throwing. The location getters share lastLocation, which picks the newest fix
 * among the enabled providers. A missing location permission gives "" rather than an exception.
 */
package com.ixrovo.support.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network, SIM and last-known-location facts of the device. getNetworkTypeName is the active
 * network's type name ("NONE" without one).
 */
public class NetworkUtil {

    /**
     * Null when the connectivity service is missing, when there is no active network, or when the
     * call throws.
     */
    private static NetworkInfo activeInfo(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        // Only the active network is looked at, so true means that network is Wi-Fi and is
        // connected at this moment.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        int state = tm.getSimState();
        // Every other state, such as a SIM that is locked or not ready yet, counts as a card being
        // present.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /** The first non-loopback IPv4 address of this device, or "" when there is none. */
    public static String getIpAddress() {
        try {
            // Interfaces and addresses are walked in the order the system lists them, so the
            // result is the first IPv4 address met there; IPv6 and loopback (127.x) addresses are
            // passed over.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return "";
    }

    private static Location lastLocation(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return null;
            }
            Location best = null;
            // getProviders(true) lists only enabled providers; among their last fixes the one with
            // the largest time wins, e.g. a fix with time 2000 beats one with time 1500, and no
            // fix at all leaves null.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            return best;
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The last known latitude as text, or "" when none is known or allowed. */
    public static String getLatitude(Context context) {
        Location l = lastLocation(context);
        // String.valueOf writes the double's digits, e.g. 31.2304.
        return l == null ? "" : String.valueOf(l.getLatitude());
    }

    public static String getLongitude(Context context) {
        Location l = lastLocation(context);
        return l == null ? "" : String.valueOf(l.getLongitude());
    }

    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = activeInfo(context);
        // A network that is still connecting or is disconnected also gives "NONE"; otherwise the
        // system's type name is returned, e.g. "WIFI" or "MOBILE".
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }
}
