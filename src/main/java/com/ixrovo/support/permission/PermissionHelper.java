/*
 * Sends each permission request through PermissionActivity. Builder.request goes straight to
 * onGranted when everything is held already. Otherwise it takes an id from NEXT_ID, stores the
 * listener in PENDING under that id and starts the activity, which later calls deliver. deliver
 * removes the listener as it calls it, so each listener fires at most once and a repeated answer
 * is ignored. The dialogs and the settings shortcuts work on their own and never touch PENDING.
 */
package com.ixrovo.support.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks Android for permissions and reports the answer (Builder ... request/start), shows the
 * explain and denied dialogs, and opens the app's settings page.
 */
public class PermissionHelper {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    /**
     * Listeners waiting for an answer, keyed by request id; a request made without a listener adds
     * nothing here.
     */
    private static final Map<Integer, OnPermissionResultListener> PENDING = new ConcurrentHashMap<>();

    /** Hands the answer of request id to its listener: onGranted when nothing was denied, else onDenied with the denied ones. */
    static void deliver(int requestId, String[] asked, String[] denied) {
        // remove rather than get, so a second deliver for the same id finds nothing.
        OnPermissionResultListener listener = PENDING.remove(requestId);
        if (listener == null) {
            return;
        }
        // Asking for CAMERA and RECORD_AUDIO with nothing denied gives onGranted with both. With
        // RECORD_AUDIO denied, onDenied gets only that one.
        if (denied.length == 0) {
            listener.onGranted(asked);
        } else {
            listener.onDenied(denied);
        }
    }

    public static class Builder {
        /**
         * A LinkedHashSet drops duplicates and keeps the order in which permissions were added,
         * and that is the order Android is asked in.
         */
        private final Set<String> permissions = new LinkedHashSet<>();

        public Builder() {
        }

        public Builder permission(String permission) {
            permissions.add(permission);
            return this;
        }

        public Builder addPermission(String permission) {
            return permission(permission);
        }

        public Builder permissions(String... permissions) {
            if (permissions != null) {
                this.permissions.addAll(Arrays.asList(permissions));
            }
            return this;
        }

        public Builder setPermissions(String... permissions) {
            // Unlike permissions, this replaces the whole set.
            this.permissions.clear();
            return permissions(permissions);
        }

        /**
         * Reports onGranted at once when everything is granted already; otherwise Android asks the
         * user and the listener gets the answer.
         */
        public void request(Context context, OnPermissionResultListener listener) {
            String[] asked = permissions.toArray(new String[0]);
            // An empty builder passes this check, so the listener gets onGranted with an empty
            // array and no prompt appears.
            if (PermissionChecker.hasPermissions(context, asked)) {
                if (listener != null) {
                    listener.onGranted(asked);
                }
                return;
            }
            int id = NEXT_ID.getAndIncrement();
            if (listener != null) {
                // Without a listener the prompt still appears, but deliver drops its answer.
                PENDING.put(id, listener);
            }
            PermissionActivity.start(context, asked, id);
        }

        public void start(Context context, OnPermissionResultListener listener) {
            request(context, listener);
        }
    }

    private static List<String> missing(Context context, String[] permissions) {
        List<String> result = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionChecker.hasPermission(context, permission)) {
                result.add(permission);
            }
        }
        return result;
    }

    private static String names(String[] permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            // Keeps the part after the last dot, so android.permission.CAMERA gives CAMERA. A name
            // with no dot stays whole, because lastIndexOf then returns -1.
            String name = permission.substring(permission.lastIndexOf('.') + 1);
            // A permission listed twice is named only once.
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return TextUtils.join(", ", names);
    }

    /**
     * Explains why the missing ones of these permissions are needed: Allow asks Android for them
     * (the answer comes to the activity's onRequestPermissionsResult with requestCode), Not now
     * goes to cancelListener. Returns true, and shows nothing, when there is nothing to explain:
     * all are granted, or Android will no longer ask for any of the missing ones.
     */
    public static boolean showRationaleDialog(final Activity activity, String[] permissions, final int requestCode,
                                              final DialogInterface.OnClickListener cancelListener) {
        final List<String> missing = missing(activity, permissions);
        boolean canAsk = false;
        // One missing permission that Android would still prompt for is enough to show the dialog.
        for (String permission : missing) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                canAsk = true;
            }
        }
        if (!canAsk) {
            return true;
        }
        final String[] toAsk = missing.toArray(new String[0]);
        // Not cancelable, so the user has to choose one of the buttons.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.shared_perm_rationale_title)
                .setMessage(activity.getString(R.string.shared_perm_rationale_message, names(toAsk)))
                .setCancelable(false)
                .setPositiveButton(R.string.shared_perm_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is made from the given activity, so its result goes to that
                        // activity and never reaches deliver.
                        ActivityCompat.requestPermissions(activity, toAsk, requestCode);
                    }
                })
                .setNegativeButton(R.string.shared_perm_not_now, cancelListener)
                .show();
        // false tells the caller the dialog is showing and the outcome will come later.
        return false;
    }

    /**
     * Tells the user that these permissions are off; the listener gets BUTTON_POSITIVE for
     * Settings and BUTTON_NEGATIVE for Not now.
     */
    public static void showDeniedDialog(Context context, String[] permissions, DialogInterface.OnClickListener listener) {
        // Both buttons go to the same listener, which tells them apart by its which argument.
        new AlertDialog.Builder(context)
                .setTitle(R.string.shared_perm_denied_title)
                .setMessage(context.getString(R.string.shared_perm_denied_message, names(permissions)))
                .setCancelable(false)
                .setPositiveButton(R.string.shared_perm_settings, listener)
                .setNegativeButton(R.string.shared_perm_not_now, listener)
                .show();
    }

    /** Opens this app's page in the system settings, where its permissions are switched. */
    public static void openAppSettings(Context context) {
        // The package URI makes settings open this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            // Needed when starting from a context that isn't an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // startActivity throws when no screen handles the intent; the error is logged and the
            // method returns normally.
            PajkLogger.error("PermissionHelper", "no settings screen", e);
        }
    }

    public static void openPermissionSettings(Context context) {
        // Same as openAppSettings.
        openAppSettings(context);
    }

    public static void gotoPermissionSettings(Context context) {
        openAppSettings(context);
    }

    /** Records the user's answer for one permission (event e.g. "pajk_syspermion_deny"). */
    public static void reportPermissionEvent(Context context, String event, String permission) {
        // Logged at info level, with the event as the tag and the permission as the message.
        PajkLogger.logEvent(event, permission);
    }
}
