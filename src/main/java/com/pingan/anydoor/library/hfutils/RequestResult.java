/*
 * Adapts a two-way ResultListener to the single boolean outcome that
 * PermissionUtil.handlePermissions reports. A null listener makes every outcome a no-op.
 */
package com.pingan.anydoor.library.hfutils;

/**
 * Holds the listener that hears how a permission request ended.
 */
public class RequestResult {
    private final PermissionUtil.ResultListener listener;

    public RequestResult(PermissionUtil.ResultListener listener) {
        this.listener = listener;
    }

    public void onResult(int requestCode, String[] permissions, boolean granted) {
        if (listener == null) {
            return;
        }
        if (granted) {
            listener.success(requestCode, permissions);
        } else {
            listener.failed(requestCode, permissions);
        }
    }
}
