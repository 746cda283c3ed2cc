/*
 * Each answered request calls exactly one of these; onDenied receives only the permissions that
 * were refused.
 */
package com.ixrovo.support.permission;

/** The answer to a permission request: all asked permissions granted, or the ones denied. */
public interface OnPermissionResultListener {
    void onGranted(String[] permissions);

    void onDenied(String[] permissions);
}
