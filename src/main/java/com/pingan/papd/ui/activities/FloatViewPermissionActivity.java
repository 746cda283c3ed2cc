/*
 * Gets the overlay permission before a float-video link is handled. onCreate reads the link from
 * the "schemeUrl" extra and checks the permission. If it is missing, onCreate opens the system
 * overlay-settings page for this package. Either at once or when that page returns,
 * onPermissionAnswered checks the permission again. It then either hands the link to
 * FloatViewSchemeUtil or reports false for it, and closes the screen in both cases.
 */
package com.pingan.papd.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.ixrovo.video.goods.utils.FloatViewUtil;
import com.pingan.papd.utils.FloatViewSchemeUtil;

/**
 * Asks for the overlay permission that a float-video link needs (the system's setting page), then
 * shows the link's video when it was given, or answers the link "no permission".
 */
public class FloatViewPermissionActivity extends Activity {

    /**
     * Request code that ties onActivityResult to the settings page started in onCreate.
     */
    private static final int REQUEST_OVERLAY = 1;

    private String schemeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        schemeUrl = getIntent().getStringExtra("schemeUrl");
        // Already granted: there is no settings round trip, the link is handled and the screen
        // closes at once.
        if (FloatViewUtil.checkPermission(this)) {
            onPermissionAnswered();
            return;
        }
        // The package: URI makes the settings page open on this app's own entry rather than the
        // full list of apps.
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName())), REQUEST_OVERLAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored and the permission is checked again in onPermissionAnswered, so
        // the answer comes only from the actual permission state.
        if (requestCode == REQUEST_OVERLAY) {
            onPermissionAnswered();
        }
    }

    /**
     * A null schemeUrl, when the extra was missing, is passed on unchanged in both branches.
     */
    private void onPermissionAnswered() {
        if (FloatViewUtil.checkPermission(this)) {
            FloatViewSchemeUtil.handleFloatScheme(null, this, schemeUrl);
        } else {
            FloatViewSchemeUtil.sendPermissionResult(false, schemeUrl);
        }
        // The screen closes whichever branch ran, so it never stays on screen after the answer.
        finish();
    }
}
