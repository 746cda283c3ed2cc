/*
 * A caller goes through checkLocation, which either calls back at once or parks the callback in a
 * static field and opens this activity. Every onResume and every permission answer re-runs check,
 * and each run moves one step at a time. GPS comes first, through a dialog and the location
 * settings screen. Then comes a single permission request, and finally either the stored callback
 * or closing. Nothing is kept between activity instances except that static callback.
 */
package com.ixrovo.goodfit.run.location;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.ixrovo.goodfit.run.util.LocationUtils;

/**
 * Before a run: asks the user to switch GPS on and to allow location, then hands on to the
 * caller's callback once both are fine. Cancelling, or refusing the permission, closes it.
 */
public class LocationGpsCheckActivity extends Activity {

    public interface OnCheckResultSimpleCallback {
        void onAllowed();
    }

    private static final String EXTRA_CANCEL_TEXT = "cancel_text";
    private static final int REQUEST_LOCATION = 1;

    /**
     * Static so it survives from checkLocation to the new activity; only one is held, so a second
     * check started before the first ends replaces it.
     */
    private static OnCheckResultSimpleCallback pendingCallback;

    private AlertDialog gpsDialog;
    /**
     * Guards against asking twice in one instance: after the answer, a permission that is still
     * missing is taken as a refusal and closes the activity.
     */
    private boolean permissionAsked;

    public static boolean isLocationReady(Context context) {
        return LocationUtils.isGpsEnabled(context) && LocationUtils.hasLocationPermission(context);
    }

    public static void checkLocation(Context context, String cancelText, OnCheckResultSimpleCallback callback) {
        if (isLocationReady(context)) {
            if (callback != null) {
                callback.onAllowed();
            }
            return;
        }
        pendingCallback = callback;
        Intent intent = new Intent(context, LocationGpsCheckActivity.class);
        intent.putExtra(EXTRA_CANCEL_TEXT, cancelText);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        check();
    }

    private void check() {
        if (isLocationReady(this)) {
            // The static field is cleared before finish and the callback, so a callback that
            // starts a new check keeps its own pending callback.
            OnCheckResultSimpleCallback callback = pendingCallback;
            pendingCallback = null;
            finish();
            if (callback != null) {
                callback.onAllowed();
            }
        } else if (!LocationUtils.isGpsEnabled(this)) {
            showGpsDialog();
        } else if (!permissionAsked) {
            permissionAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        } else {
            cancel();
        }
    }

    private void showGpsDialog() {
        // onResume runs on each return from settings, so a dialog that is already open is kept
        // rather than stacked; setCancelable(false) leaves only its two buttons as ways out.
        if (gpsDialog != null && gpsDialog.isShowing()) {
            return;
        }
        String cancelText = getIntent().getStringExtra(EXTRA_CANCEL_TEXT);
        gpsDialog = new AlertDialog.Builder(this)
                .setMessage("开启GPS才能准确记录跑步轨迹")
                .setNegativeButton(cancelText == null ? "取消" : cancelText, (dialog, which) -> cancel())
                .setPositiveButton("去开启", (dialog, which) -> LocationUtils.openLocationSettings(this))
                .setCancelable(false)
                .show();
    }

    private void cancel() {
        pendingCallback = null;
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        check();
    }

    @Override
    protected void onDestroy() {
        if (gpsDialog != null && gpsDialog.isShowing()) {
            gpsDialog.dismiss();
        }
        super.onDestroy();
    }
}
