/*
 * Checks the app-op tied to a permission, which can be off while the permission is still granted;
 * hasPermission requires both. A permission with no app-op, or an unavailable AppOpsManager,
 * counts as usable.
 */
package com.ixrovo.support.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * Whether a permission really works: beside the grant, the app-op behind it (which the user or
 * the system can switch off on its own) must not be ignored or refused.
 */
public class PermissionValidator {

    /** True unless the permission's app-op is set to refuse this app. */
    public static boolean checkPermission(Context context, String permission) {
        String op = AppOpsManager.permissionToOp(permission);
        if (op == null) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return true;
        }
        // Every mode except IGNORED and ERRORED passes, DEFAULT included.
        int mode = appOps.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
        return mode != AppOpsManager.MODE_IGNORED && mode != AppOpsManager.MODE_ERRORED;
    }

    public static boolean isPermissionValid(Context context, String permission) {
        return checkPermission(context, permission);
    }

    public static boolean isUsable(Context context, String permission) {
        return checkPermission(context, permission);
    }

    /** Granted and usable. */
    public static boolean hasPermission(Context context, String permission) {
        // The grant is checked first, so the app-op is queried only for granted permissions.
        return PermissionChecker.hasPermission(context, permission) && checkPermission(context, permission);
    }
}
