/*
 * Has no screen of its own and always finishes in onCreate.
 */
package com.android.mltcode.blecorelib.ota;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from the firmware update's notification: brings the app to the front (starting it when it
 * is not running) and closes.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Being first in its task means no app screen lies beneath, so the app's launch intent is
        // started before finishing; otherwise finishing alone shows the screen below.
        if (isTaskRoot()) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // Null when the package has no launcher activity; then nothing is opened.
            if (launch != null) {
                startActivity(launch);
            }
        }
        finish();
    }
}
