/*
 * start() opens the page, and onCreate wires two buttons: back closes the page, and the other
 * hands this activity to LocationUtils to open location settings.
 */
package com.ixrovo.goodfit.run.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixrovo.goodfit.run.util.LocationUtils;
import com.ixrovo.iwear.R;

/**
 * Help page shown from a weak GPS signal tip: how to get a better fix, with a way to the location
 * settings.
 */
public class GpsTipsActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, GpsTipsActivity.class);
        // Outside an Activity the new-task flag is needed to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_gps_tips);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // Unlike back, this button doesn't close the page itself.
        findViewById(R.id.tv_open_settings).setOnClickListener(v -> LocationUtils.openLocationSettings(this));
    }
}
