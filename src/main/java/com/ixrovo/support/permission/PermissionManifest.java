/*
 * Builds preference keys from the short permission name, so two permissions whose names end in the
 * same segment share a key.
 */
package com.ixrovo.support.permission;

/** The key under which a permission's recorded state is kept. */
public class PermissionManifest {

    /** E.g. "android.permission.CAMERA" gives "perm_state_CAMERA". */
    public static String getPermissionKey(String permission) {
        return "perm_state_" + permission.substring(permission.lastIndexOf('.') + 1);
    }
}
