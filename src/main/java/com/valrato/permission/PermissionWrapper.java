/*
 * Gathers Android runtime permission checks and request flows behind static helpers. The has*
 * methods only query PermissionChecker, and for the camera PermissionValidator as well. Each
 * runWith* method runs its success callback at once and returns true when its check passes.
 * Otherwise it builds a PermissionHelper request and returns false, and the listener's onGranted
 * or onDenied later runs the success or failure callback. The public arrays are shared by the
 * checks and the camera request, so their contents and order matter to both.
 */
package com.valrato.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.framework.bricks.R;
import com.ixrovo.support.permission.OnPermissionResultListener;
import com.ixrovo.support.permission.PermissionChecker;
import com.ixrovo.support.permission.PermissionHelper;
import com.ixrovo.support.permission.PermissionValidator;

public class PermissionWrapper {
    /**
     * hasStoragePermissions checks these as a group, so all three entries, including the
     * phone-state one, must be held for it to return true. runWithStoragePermissions does not use
     * this array and requests only the first two.
     */
    public static String[] STORAGE_PERMISSIONS =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE};
    /**
     * Index 0 is the entry handed to PermissionValidator in hasCameraPermission, so placing
     * another entry ahead of CAMERA would change which permission is validated.
     */
    public static String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    public static boolean hasStoragePermissions(Context context) {
        return PermissionChecker.hasPermissions(context, STORAGE_PERMISSIONS);
    }

    public static boolean hasCameraPermission(Context context) {
        // Both checks must pass. A permission that passes the checker but fails the validator
        // still counts as missing, which makes runWithCameraPermission prompt.
        return PermissionChecker.hasPermissions(context, CAMERA_PERMISSIONS)
                && PermissionValidator.isPermissionValid(context, CAMERA_PERMISSIONS[0]);
    }

    /** What the app cannot run without (the launcher asks for these): the storage set. */
    public static boolean hasNecessaryPermissions(Context context) {
        return hasStoragePermissions(context);
    }

    public static boolean hasReadSmsPermission(Context context) {
        return PermissionChecker.hasPermissions(context, new String[]{Manifest.permission.READ_SMS});
    }

    final static void showNoPermissionToast(Context context) {
        // API levels up to and including 23 get the second string resource; every newer level gets
        // the first.
        if (android.os.Build.VERSION.SDK_INT <= 23) {
            Toast.makeText(context, R.string.login_send_sms_no_permission2, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.login_send_sms_no_permission, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @return 判断是否有录音权限
     */
    public static boolean hasRecordAudioPermission(Context context) {
        return PermissionWrapper.hasPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 申请录音权限
     */
    public static void requestRecordAudioPermission(Context context) {
        // With a null success callback a grant does nothing more, while a denial still shows the
        // voice toast.
        runWithRecordAudioPermission(context, null);
    }

    /**
     * 申请录音权限
     */
    public static boolean runWithRecordAudioPermission(Context context, Runnable onSuccess) {
        // Returns true only when recording is already allowed and onSuccess has already run. False
        // means a request was started and the outcome arrives through the listener.
        return runWithPermissions(context, onSuccess, () ->
                Toast.makeText(context, R.string.login_voice_no_permission, Toast.LENGTH_SHORT).show(),
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Passes a toast as the denial callback, so the return value means the same as in
     * runWithCameraPermission: true only when the camera was already allowed and onSuccess ran.
     */
    public static boolean runWithCameraPermissionToast(Context context, final Runnable onSuccess) {
        return runWithCameraPermission(context, onSuccess, () -> Toast.makeText(context, R.string
                .login_camera_no_permission, Toast.LENGTH_SHORT).show());
    }

    // 根据权限名称，判断是否有对应的权限
    private static boolean hasPermission(Context context, String permission) {
        return PermissionChecker.hasPermission(context, permission);
    }

    // 根据权限名称，申请对应的权限；设置回调函数
    private static boolean runWithPermissions(Context context, Runnable onSuccess, Runnable onFail, String... permissions) {
        // The skip-or-prompt decision uses the record-audio check, not the varargs list. This
        // matches its one caller, runWithRecordAudioPermission.
        if (!PermissionWrapper.hasRecordAudioPermission(context)) {
            new PermissionHelper.Builder()
                    .permissions(permissions)
                    .request(
                            context
                            , new OnPermissionResultListener() {
                                @Override
                                public void onGranted(String[] strings) {
                                    // Null callbacks are allowed on every branch; each one is
                                    // null-checked before it runs.
                                    if (onSuccess != null) {
                                        onSuccess.run();
                                    }
                                }

                                @Override
                                public void onDenied(String[] strings) {
                                    if (onFail != null) {
                                        onFail.run();
                                    }
                                }
                            }
                    );

            // A false return does not mean the permission is held, so callers should put dependent
            // work in onSuccess rather than after the call.
            return false;
        } else {
            if (onSuccess != null) {
                onSuccess.run();
            }
            return true;
        }
    }

    public static boolean runWithCameraPermission(Context context, final Runnable onSuccess, final Runnable onFail) {
        // The request is built only when the combined checker-and-validator test fails; the
        // CAMERA_PERMISSIONS array supplies what is asked for.
        if (!PermissionWrapper.hasCameraPermission(context)) {
            new PermissionHelper.Builder()
                    .permissions(CAMERA_PERMISSIONS)
                    .request(
                            context, new OnPermissionResultListener() {
                                @Override
                                public void onGranted(String[] strings) {
                                    if (onSuccess != null) {
                                        onSuccess.run();
                                    }
                                }

                                @Override
                                public void onDenied(String[] strings) {
                                    if (onFail != null) {
                                        onFail.run();
                                    }
                                }
                            }
                    );
            return false;
        } else {
            if (onSuccess != null) {
                onSuccess.run();
            }
            return true;
        }
    }

    public static boolean runWithStoragePermissions(Context context, final Runnable onSuccess, final Runnable onFail) {
        // The gate is PermissionChecker's own storage test, not hasStoragePermissions, and the
        // request built below leaves out the phone-state permission.
        if (!PermissionChecker.hasStoragePermission(context)) {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            new PermissionHelper.Builder()
                    .permissions(permissions)
                    .request(
                            context, new OnPermissionResultListener() {
                                @Override
                                public void onGranted(String[] strings) {
                                    if (onSuccess != null) {
                                        onSuccess.run();
                                    }
                                }

                                @Override
                                public void onDenied(String[] strings) {
                                    if (onFail != null) {
                                        onFail.run();
                                    }
                                }
                            }
                    );
            return false;
        } else {
            if (onSuccess != null) {
                onSuccess.run();
            }
            // On this path onSuccess has already run synchronously before true is returned.
            return true;
        }
    }
}
