/*
 * Checks whether the app holds the camera, audio-recording, and external-storage read and write
 * permissions. checkPermission asks addPermission about each of the four in a fixed order and
 * gathers a localized name for every one that is not granted. When any are missing, it shows one
 * short toast listing them and returns false. addPermission picks the check method by the app's
 * target SDK. verifyPermissions separately evaluates an array of grant results.
 */
package com.ixrovo.video.launcher.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.widget.Toast;

import com.ixrovo.video.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class VideoPermissionChecker {

    private Context mContext;
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    public VideoPermissionChecker(Context context) {
        mContext = context;
    }

    private boolean verifyPermissions(int[] grantResults) {
        // An empty array counts as not granted; otherwise every entry must be granted.
        if (grantResults.length < 1) {
            return false;
        }

        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    public static boolean checkPermission(final Context context) {
        List<String> permissionHintList = new ArrayList<>();
        ArrayList<String> permissionList = new ArrayList<>();

        if (!addPermission(context, permissionList,
                Manifest.permission.CAMERA)) {
            permissionHintList.add(context.getString(R.string.video_launcher_camera));
        }
        if (!addPermission(context, permissionList,
                Manifest.permission.RECORD_AUDIO)) {
            permissionHintList.add(context.getString(R.string.video_launcher_record));
        }
        if (!addPermission(context, permissionList,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionHintList.add(context.getString(R.string.video_launcher_read_external_storage));
        }
        if (!addPermission(context, permissionList,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionHintList.add(context.getString(R.string.video_launcher_write_external_storage));
        }
        // Names are joined with commas in the order checked, then the need-to-open suffix is
        // appended. For example, if camera and audio recording are denied, the toast shows those
        // two names separated by a comma, followed by the suffix.
        if (permissionHintList.size() > 0) {
            String errorMsg = permissionHintList.get(0);
            for (int i = 1; i < permissionHintList.size(); i++) {
                errorMsg += ", " + permissionHintList.get(i);
            }
            errorMsg += context.getString(R.string.video_launcher_permission_close_need_open);
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    private static boolean addPermission(Context context, List<String> permissionsList,
                                  String permission) {

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Apps targeting SDK 23 or higher use the runtime check through ContextCompat. Older
            // targets go through PermissionChecker, which also consults app-op state.
            if (packageInfo.applicationInfo.targetSdkVersion >= 23) {
                if (ContextCompat.checkSelfPermission(context, permission) ==
                        PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    permissionsList.add(permission);
                }
            } else {
                if (PermissionChecker.checkSelfPermission(context, permission) ==
                        PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    permissionsList.add(permission);
                }
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the package info cannot be loaded, the permission is treated as granted and nothing
        // is added to the list.
        return true;
    }
}
