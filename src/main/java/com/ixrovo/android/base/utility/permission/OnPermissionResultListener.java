/*
 * Ends one permission request; PermissionActivity calls exactly one of the two methods.
 */
package com.ixrovo.android.base.utility.permission;

/**
 * The answer to a PermissionHelper request.
 */
public interface OnPermissionResultListener {
    /**
     * Given every permission that was asked for.
     */
    void onAllGranted(String[] permissions);

    /**
     * Given the permissions that were refused.
     */
    void onDeined(String[] permissions);
}
