/*
 * Decides whether the floating window may be shown and, when not, asks for the overlay permission
 * at most once per calendar day. The day is kept as a yyyy-MM-dd string through
 * SharedPreferenceUtil. hasFloatViewPromoteToday compares it with today, and
 * setHasFloatViewPromote writes today. checkPermissionAndShowDialog runs them in order: permission
 * first, then the daily check, then record and show the dialog.
 */
package com.ixrovo.video.goods.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.ixrovo.video.goods.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The floating video window needs the "draw over other apps" permission; the user is asked for it
 * at most once a day.
 */
public class FloatViewUtil {

    public static final int PERMISSION_GRANTED = 0;
    public static final int PERMISSION_DENIED_ASKED_TODAY = -1;
    public static final int PERMISSION_DENIED_DIALOG_SHOWN = -2;

    public static boolean checkPermission(Context context) {
        // Before API 23 the overlay permission is granted at install, so only newer versions ask
        // Settings.canDrawOverlays.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    public static boolean hasFloatViewPromoteToday(Context context) {
        return today().equals(SharedPreferenceUtil.getFloatViewRecord(context));
    }

    public static void setHasFloatViewPromote(Context context) {
        SharedPreferenceUtil.setFloatViewRecord(context, today());
    }

    /**
     * 0 with the permission; without it -2 after showing the dialog that leads to the setting, or -1
     * when the user was already asked today.
     */
    public static int checkPermissionAndShowDialog(final Context context) {
        if (checkPermission(context)) {
            return PERMISSION_GRANTED;
        }
        if (hasFloatViewPromoteToday(context)) {
            return PERMISSION_DENIED_ASKED_TODAY;
        }
        // The day is recorded before the dialog appears, so cancelling or ignoring it still counts
        // as today's prompt.
        setHasFloatViewPromote(context);
        new AlertDialog.Builder(context)
                .setMessage(R.string.ls_video_float_permission)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package: uri opens this app's own overlay setting.
                        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .show();
        return PERMISSION_DENIED_DIALOG_SHOWN;
    }

    private static String today() {
        // A fixed US locale keeps the digits and pattern stable, so the stored and current strings
        // compare equal. The day follows the device time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
