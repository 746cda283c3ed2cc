/*
 * Runs one permission request in a screen of its own. A caller sets the static listener and then
 * calls start. onCreate reads the permissions from the intent and asks PermissionHelper to request
 * them, finishing at once when all are already granted. The system's answer arrives in
 * onRequestPermissionsResult, which may show the refusal dialog first. Every path ends in
 * finishWith, which hands the result to the listener, clears the listener and closes the screen.
 */
package com.ixrovo.android.base.utility.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * An invisible screen that runs one PermissionHelper request (the explaining dialog, the system
 * prompt) and hands the answer to the listener set before it starts.
 */
public class PermissionActivity extends Activity {
    private static final String EXTRA_OPTIONS = "permission_options";
    private static final String EXTRA_IGNORE_SETTING = "ignore_set_permission";
    private static final int REQUEST_CODE = 0x5e7;

    /**
     * Static, so the listener set before start reaches the new screen; finishWith clears it after
     * one answer.
     */
    private static OnPermissionResultListener sListener;

    private String[] mPermissions;
    private boolean mIgnoreSetPermission;

    public static void setOnGrandResultListener(OnPermissionResultListener listener) {
        sListener = listener;
    }

    /**
     * ignoreSetPermission: on a refusal, do not offer the settings page.
     */
    public static void start(Context context, PermissionOptions options, boolean ignoreSetPermission) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_OPTIONS, options);
        intent.putExtra(EXTRA_IGNORE_SETTING, ignoreSetPermission);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, so an application context, for example, still works.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionOptions options = (PermissionOptions) getIntent().getSerializableExtra(EXTRA_OPTIONS);
        mPermissions = options == null ? new String[0] : options.getPermissions();
        mIgnoreSetPermission = getIntent().getBooleanExtra(EXTRA_IGNORE_SETTING, false);
        // A screen recreated from saved state already has its request running, so it does not ask
        // again; the answer still comes to onRequestPermissionsResult.
        if (savedInstanceState != null) {
            return;
        }
        boolean allGranted = PermissionHelper.tryRequestMultiplePermissions(this, mPermissions, REQUEST_CODE,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWith(denied());
                    }
                });
        if (allGranted) {
            finishWith(new String[0]);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Denials are worked out again with checkSelfPermission rather than read from
        // grantResults.
        final String[] denied = denied();
        if (denied.length == 0 || mIgnoreSetPermission) {
            finishWith(denied);
            return;
        }
        PermissionHelper.showPermissionFailDialog(this, denied, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishWith(denied);
            }
        });
    }

    private String[] denied() {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    private void finishWith(String[] denied) {
        // The listener is taken and cleared before it is called, so a listener it sets for a new
        // request during the callback is kept.
        OnPermissionResultListener listener = sListener;
        sListener = null;
        if (listener != null) {
            if (denied.length == 0) {
                PermissionHelper.onEvent(this, "permission_granted", join(mPermissions));
                listener.onAllGranted(mPermissions);
            } else {
                PermissionHelper.onEvent(this, "permission_denied", join(denied));
                listener.onDeined(denied);
            }
        }
        finish();
    }

    /**
     * Comma-joins the names for the event description: [a, b] gives "a,b", and an empty array
     * gives an empty string.
     */
    private static String join(String[] permissions) {
        StringBuilder sb = new StringBuilder();
        for (String permission : permissions) {
            sb.append(sb.length() == 0 ? "" : ",").append(permission);
        }
        return sb.toString();
    }
}
