/*
 * Turns ContextCompat.checkSelfPermission into yes/no checks. hasPermissions needs every one of
 * several permissions. The named helpers cover common sets; for location, either precision is
 * enough.
 */
package com.ixrovo.support.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/** Whether Android has granted this app a permission (all of them, for several). */
public class PermissionChecker {

    public static boolean hasPermission(Context context, String permission) {
        // Only the grant itself is checked; an app-op switched off separately still passes here.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        if (permissions == null) {
            // A null list counts as all granted, and so does an empty one, since the loop then
            // never runs.
            return true;
        }
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(Context context, String permission) {
        return hasPermission(context, permission);
    }

    public static boolean hasCameraPermission(Context context) {
        return hasPermission(context, Manifest.permission.CAMERA);
    }

    /** Fine or coarse location is enough. */
    public static boolean hasLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean hasStoragePermission(Context context) {
        // Storage needs both read and write.
        return hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
