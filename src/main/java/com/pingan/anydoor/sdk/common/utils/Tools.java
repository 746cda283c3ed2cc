/*
 * Static helpers with no state of their own for connectivity, dip and pixel conversion from
 * display density, versions, class presence, a device digest and AES with keys from the config.
 * Several of them read SDK singletons (the SDK context, device info, the location manager), so
 * those must be set up before these helpers give useful results.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.pingan.anydoor.common.configure.AnydoorConfigKeys;
import com.pingan.anydoor.library.hfendecrypt.AESCoder;
import com.pingan.anydoor.library.hfendecrypt.MD5Coder;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorLocationManager;
import com.pingan.anydoor.sdk.PAAnydoorInternal;

/**
 * Small device, screen and crypto helpers of the SDK.
 */
public class Tools {

    /**
     * Same test as NetworkUtil: true only when there is an active network and it is connected; a
     * null context gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncating rounds positive values to the nearest integer: 10dip at
        // density 2.75 is 27.5, plus 0.5 is 28; negative values truncate toward zero instead.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dip(Context context, float px) {
        // No rounding here: 30px at density 2.0 gives 15.0, and at 3.0 gives 10.0.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Pixel width taken from the current display metrics, which follow the current orientation.
     */
    public static int getScrenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isClassExist(String className) {
        try {
            // Catches Throwable, so linkage or static-initializer errors also read as absent;
            // forName also runs the class's static initializer when it loads the class.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static int getTargetSdkVersion() {
        Context context = PAAnydoorInternal.getInstance().getContext();
        // Without the SDK context this falls back to the device's own API level rather than the
        // app's target.
        return context == null ? Build.VERSION.SDK_INT : context.getApplicationInfo().targetSdkVersion;
    }

    /** The device's key sent with requests: a digest of the device id. */
    public static String getSpart() {
        // A null digest becomes an empty string, so callers always get a non-null value.
        String digest = MD5Coder.encodeToString(AnydoorInfoInternal.getInstance().deviceId);
        return digest == null ? "" : digest;
    }

    public static String encryptAESNew(String value) {
        // Uses the current key from AnydoorConfigKeys, so decryptAESNew can only reverse this
        // while that key stays the same.
        return AESCoder.encrypt(value, AnydoorConfigKeys.getAesKey());
    }

    public static String decryptAESNew(String value) {
        return AESCoder.decrypt(value, AnydoorConfigKeys.getAesKey());
    }

    /** Asks the host (its location listener) for the user's position now. */
    public static void getCurrentPosition(Context context) {
        PAAnydoorLocationManager.RequestLocationListener listener =
                PAAnydoorLocationManager.getInstance().getRequestLocationListener();
        // When the host registered no listener nothing happens; the position is never returned
        // here, only requested.
        if (listener != null) {
            listener.requestLocation();
        }
    }

    /** The older store, kept under the environment key. */
    public static String decryptAES(String value) {
        // Uses the first 16 characters of the environment's key, which is a 128-bit AES key
        // length; a key shorter than 16 characters makes substring throw.
        return AESCoder.decrypt(value, AnydoorConfigKeys.getKey(AnydoorInfoInternal.getInstance().environment).substring(0, 16));
    }
}
