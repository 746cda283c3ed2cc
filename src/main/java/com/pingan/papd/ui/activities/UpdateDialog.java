/*
 * Activity that only shows the message_dialog layout, with no logic beyond setting that content
 * view.
 */
package com.pingan.papd.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import com.ixrovo.iwear.R;

public class UpdateDialog extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_dialog);
    }
}
