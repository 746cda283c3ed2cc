/*
 * A click listener that calls `exitActivity`, so subclass overrides apply; set `activity` first.
 */
package com.ixrovo.sharemodule.common.ui;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    BaseActivity activity;

    @Override
    public void onClick(View v) {
        activity.exitActivity();
    }

}
