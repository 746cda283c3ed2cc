/*
 * Exercises PermissionHelper's camera request through PermissionActivity. request() starts the
 * helper and builds the activity from the intent it launched, and the listener turns each outcome
 * into a "granted …" or "denied …" string in answers. The tests cover a first request that shows
 * an explanation dialog, an already granted permission, and a refusal at the system prompt that
 * offers the app's settings page. The stored request status connects the first and third cases.
 */
package com.ixrovo.android.base.utility.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixrovo.android.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<>();

    private final OnPermissionResultListener listener = new OnPermissionResultListener() {
        @Override
        public void onAllGranted(String[] permissions) {
            answers.add("granted " + String.join(",", permissions));
        }

        @Override
        public void onDeined(String[] permissions) {
            answers.add("denied " + String.join(",", permissions));
        }
    };

    private PermissionActivity request() {
        new PermissionHelper.Builder().permissions(Manifest.permission.CAMERA).start(app, listener);
        // Robolectric records the started intent without launching it, so the activity is built
        // from that intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
    }

    @Test
    public void aFirstRequestExplainsThePermissionAndCancellingDeniesIt() {
        // With no earlier request on record, a PajkPermissionSuggestDialog is shown first, titled
        // with the camera string.
        PermissionActivity screen = request();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PajkPermissionSuggestDialog);
        assertEquals(app.getString(R.string.support_perm_title_camera),
                ((TextView) dialog.findViewById(R.id.perm_item_1_title)).getText().toString());
        // Cancelling must report denial, finish the activity and record that the camera was asked
        // for.
        dialog.findViewById(R.id.perm_dialog_btn_cancel).performClick();
        assertEquals("denied android.permission.CAMERA", answers.get(0));
        assertTrue(screen.isFinishing());
        assertTrue(PermissionHelper.getPermissionRequestStatue(app, PermissionHelper.PERM_TAG_CAMERA));
    }

    @Test
    public void aGrantedPermissionAnswersAtOnce() {
        // When the permission is already granted, the activity finishes during setup and the
        // listener hears granted at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(request().isFinishing());
        assertEquals("granted android.permission.CAMERA", answers.get(0));
    }

    @Test
    public void aRefusalAtTheSystemPromptOffersTheSettingsPage() {
        // Marking the camera as already requested skips the explanation and goes straight to the
        // system prompt.
        PermissionHelper.setPermissionRequestStatue(app, PermissionHelper.PERM_TAG_CAMERA, true);
        PermissionActivity screen = request();
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The result is delivered by hand, with -1 (PackageManager.PERMISSION_DENIED) for CAMERA
        // and the request code the activity itself used.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        Dialog deny = ShadowDialog.getLatestDialog();
        // Confirming the follow-up dialog must report denial and start the app details settings
        // screen.
        deny.findViewById(R.id.perm_dialog_btn_confirm).performClick();
        assertEquals("denied android.permission.CAMERA", answers.get(0));
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(app).getNextStartedActivity().getAction());
    }
}
