/*
 * start opens the screen from any context. onCreate inflates the guide layout, and its two buttons
 * either close the screen or hand off to LocationUtils.openAppSettings.
 */
package com.ixrovo.goodfit.run.location.alive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixrovo.goodfit.run.util.LocationUtils;
import com.ixrovo.iwear.R;

/**
 * Guide to the settings that keep a run recording with the screen off (location always, running
 * in the background), with a way to this app's settings page.
 */
public class PermissionGuideActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PermissionGuideActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, for example
        // the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_permission_guide);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_open_settings).setOnClickListener(v -> LocationUtils.openAppSettings(this));
    }
}
