/*
 * Tests PermissionHelper both when all asked permissions are already granted and when it must
 * start PermissionActivity. Answer keeps the arrays passed to each callback, and null means that
 * callback never ran. answerRequest stands in for Android: it builds the started
 * PermissionActivity and computes grant results from the grants in force at that moment. It then
 * feeds those results back and checks the activity finishes. Grant state lives on the shadow
 * application, so a test changes it with grantPermissions before answering.
 */
package com.ixrovo.support.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Records the last arrays reported; a null field proves the matching callback was never
     * called.
     */
    private static class Answer implements OnPermissionResultListener {
        String[] granted;
        String[] denied;

        @Override
        public void onGranted(String[] permissions) {
            granted = permissions;
        }

        @Override
        public void onDenied(String[] permissions) {
            denied = permissions;
        }
    }

    @Test
    public void grantedPermissionsAreReportedAtOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Answer answer = new Answer();
        new PermissionHelper.Builder().permission(Manifest.permission.CAMERA).request(app, answer);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, answer.granted);
        assertNull(answer.denied);
        // When everything asked is already granted, the listener is told directly and no request
        // screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void androidsAnswerReachesTheListener() {
        // CAMERA is granted and RECORD_AUDIO is not, so the first request below must go through
        // PermissionActivity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

        Answer denied = new Answer();
        new PermissionHelper.Builder().permissions(asked).request(app, denied);
        answerRequest(shadowOf(app).getNextStartedActivity());
        // Only the missing RECORD_AUDIO is reported as denied, and onGranted is not called at all
        // for the partly granted set.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, denied.denied);
        assertNull(denied.granted);

        Answer granted = new Answer();
        // The setPermissions and start builder calls are used here, with the same two permissions.
        new PermissionHelper.Builder().setPermissions(asked).start(app, granted);
        // The grant is made after the request screen starts but before it is answered, and
        // answerRequest reads grants at answer time, so both permissions come back granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        answerRequest(shadowOf(app).getNextStartedActivity());
        // Every asked permission is reported granted, in the order they were asked.
        assertArrayEquals(asked, granted.granted);
        assertNull(granted.denied);
    }

    /** Runs the request screen and lets Android answer it with the grants now in force. */
    private void answerRequest(Intent intent) {
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        PermissionActivity activity = controller.get();
        // The permissions come from the intent extra, and each result is taken from the current
        // grants; for example CAMERA granted and RECORD_AUDIO not gives [GRANTED, DENIED].
        String[] asked = intent.getStringArrayExtra(PermissionActivity.EXTRA_PERMISSIONS);
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = PermissionChecker.hasPermission(app, asked[i])
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The request code is the one the activity itself used when it asked, so the activity
        // accepts the answer.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, results);
        assertTrue(activity.isFinishing());
    }
}
