/*
 * Shows a toast of `text` for `duration` in `activity`; set all three fields before running it.
 */
package com.ixrovo.sharemodule.common.ui;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    BaseActivity activity;
    int duration;
    String text;

    @Override
    public void run() {
        Toast.makeText(activity, text, duration).show();
    }

}
