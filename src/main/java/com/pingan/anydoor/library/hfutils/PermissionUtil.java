/*
 * Checks runtime permissions and, when any is missing, asks for them. It parks the caller's
 * RequestResult in a single static slot until the host activity forwards the system's answer
 * through handlePermissions. Only one request can wait at a time: a second checkPermission
 * overwrites the first one's RequestResult. clearRequestResultListener empties the slot, so a
 * later answer reaches nobody.
 */
package com.pingan.anydoor.library.hfutils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Runtime permissions: runs the success listener at once when all are granted, else asks and hands
 * the answer (passed on by the host through handlePermissions) to the waiting RequestResult.
 */
public class PermissionUtil {

    public interface ResultSuccessListener {
        void success(int requestCode, String[] permissionNames);
    }

    public interface ResultListener {
        void success(int requestCode, String[] permissionNames);

        void failed(int requestCode, String[] permissionNames);
    }

    private static RequestResult sRequestResult;

    /**
     * A null activity or permission array returns without calling anything.
     */
    public static void checkPermission(Activity activity, String[] permissions, int requestCode, String tip,
                                       ResultSuccessListener successListener, RequestResult requestResult) {
        if (activity == null || permissions == null) {
            return;
        }
        boolean granted = true;
        // Below API 23 permissions are granted at install, so granted stays true and the success
        // listener runs at once. This also keeps requestPermissions, an API 23 method, from being
        // reached on older systems.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String p : permissions) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        // The success listener runs synchronously on the caller's thread. It gets the same
        // requestCode and array that were passed in.
        if (granted) {
            if (successListener != null) {
                successListener.success(requestCode, permissions);
            }
            return;
        }
        // The result is stored before the request is made, so the answer forwarded later always
        // finds it.
        sRequestResult = requestResult;
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Emptying the slot before calling back delivers each stored result at most once. The
     * requestCode is passed through but never matched against the one requested.
     */
    public static void handlePermissions(int requestCode, String[] permissions, int[] grantResults) {
        RequestResult result = sRequestResult;
        if (result == null) {
            return;
        }
        sRequestResult = null;
        // An empty or null grantResults counts as denied; the system hands back an empty array
        // when the request is interrupted. One denied entry among several granted ones also makes
        // the whole request fail.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int g : grantResults) {
                if (g != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        result.onResult(requestCode, permissions, granted);
    }

    public static void clearRequestResultListener() {
        sRequestResult = null;
    }

    public static void openSettingActivity(Activity activity) {
        // Opens this app's details page in system settings, built from a package: Uri of the
        // activity's own package.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
