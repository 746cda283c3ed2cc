/*
 * Started by PermissionHelper with the permission list and a request id in its intent. It asks
 * Android once and then checks each permission itself instead of reading grantResults. It passes
 * the asked and denied lists to PermissionHelper.deliver and then finishes. The answered flag
 * makes sure only one answer is delivered, whether it comes from the result, from an empty list,
 * or from destruction.
 */
package com.ixrovo.support.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * An invisible screen that asks Android for the permissions of one PermissionHelper request and
 * hands the answer to that request's listener, so a request can start from any context.
 */
public class PermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_REQUEST_ID = "request_id";
    private static final int REQUEST_CODE = 0x7e11;

    private String[] permissions;
    private int requestId;
    private boolean answered;

    static void start(Context context, String[] permissions, int requestId) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that isn't an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // A missing id reads as -1, and no pending listener has that id because ids start at 1.
        requestId = getIntent().getIntExtra(EXTRA_REQUEST_ID, -1);
        if (permissions == null || permissions.length == 0) {
            // Nothing to ask, so it is reported as granted with an empty list.
            answer(new String[0]);
            return;
        }
        // After recreation the earlier system request is still open, so asking again would show a
        // second prompt.
        if (savedInstanceState == null) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, asked, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // Checks the stored list again, because grantResults is empty when the request is
        // interrupted.
        for (String permission : permissions) {
            if (!PermissionChecker.hasPermission(this, permission)) {
                denied.add(permission);
            }
        }
        answer(denied.toArray(new String[0]));
    }

    private void answer(String[] denied) {
        if (!answered) {
            answered = true;
            PermissionHelper.deliver(requestId, permissions == null ? new String[0] : permissions, denied);
        }
        // finish still runs when the answer was already sent.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closed before Android answered (e.g. by the system): the request counts as denied.
        if (!answered && !isChangingConfigurations()) {
            // Configuration changes are left out because the new instance carries on with the same
            // request.
            answered = true;
            String[] asked = permissions == null ? new String[0] : permissions;
            PermissionHelper.deliver(requestId, asked, asked);
        }
        super.onDestroy();
    }
}
