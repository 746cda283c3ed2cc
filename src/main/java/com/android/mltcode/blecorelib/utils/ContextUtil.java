/*
 * Static checks used around firmware updates: whether a network is up, whether a file starts like
 * a zip package, and a process-wide flag for Nordic DFU support.
 */
package com.android.mltcode.blecorelib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ContextUtil {
    /**
     * One static value shared by every caller; it keeps its value until setNordicDevice is called
     * again and starts false.
     */
    private static boolean nordicDevice;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A zip file (DFU package) starts with "PK\3\4". */
    public static boolean isZipFile(String path) {
        if (path == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(path)) {
            byte[] head = new byte[4];
            // A file shorter than four bytes fails the length test, and a missing or unreadable
            // file gives false through the catch.
            return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        } catch (IOException e) {
            return false;
        }
    }

    /** Whether the connected bracelet offers Nordic's DFU service (set when its services are found). */
    public static boolean isNordicDevice() {
        return nordicDevice;
    }

    public static void setNordicDevice(boolean nordic) {
        nordicDevice = nordic;
    }
}
