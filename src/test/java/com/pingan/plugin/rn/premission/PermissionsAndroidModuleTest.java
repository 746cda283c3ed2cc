/*
 * Checks the JS permission module. checkPermission answers from the set of granted permissions.
 * requestMultiplePermissions answers granted for permissions already held and denied for ones the
 * user did not allow. Only CAMERA is granted up front. Asking for both launches
 * PermissionActivity, which the test sets up and destroys without granting anything. The promise
 * then holds a map from each permission name to its answer.
 */
package com.pingan.plugin.rn.premission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.ixrovo.reactnative.RnHost;
import com.ixrovo.support.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionsAndroidModuleTest {

    @Test
    public void jsLearnsWhichPermissionsItHasAndWhichTheUserRefused() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermissionsAndroidModule module = new PermissionsAndroidModule(new RnHost().context);

        RnHost.RecordingPromise camera = new RnHost.RecordingPromise();
        module.checkPermission(Manifest.permission.CAMERA, camera);
        assertEquals(true, camera.value);
        RnHost.RecordingPromise audio = new RnHost.RecordingPromise();
        module.checkPermission(Manifest.permission.RECORD_AUDIO, audio);
        assertEquals(false, audio.value);

        WritableArray both = Arguments.createArray();
        both.pushString(Manifest.permission.CAMERA);
        both.pushString(Manifest.permission.RECORD_AUDIO);
        RnHost.RecordingPromise asked = new RnHost.RecordingPromise();
        // The promise is not settled here: a permission is missing, so the module hands the
        // request to an activity.
        module.requestMultiplePermissions(both, asked);

        // Android asks for the missing one; the user leaves without allowing it
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        // Destroying the activity without a grant stands for the user leaving. The module must
        // still settle the promise afterwards.
        Robolectric.buildActivity(PermissionActivity.class, request).setup().destroy();

        ReadableMap answer = (ReadableMap) asked.value;
        // CAMERA was held before the request, so it reads granted even though the request was
        // abandoned.
        assertEquals("granted", answer.getString(Manifest.permission.CAMERA));
        assertEquals("denied", answer.getString(Manifest.permission.RECORD_AUDIO));
    }
}
