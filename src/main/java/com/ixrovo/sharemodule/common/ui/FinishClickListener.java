/*
 * A click listener that finishes `activity`, which also dismisses its loading dialog; set the
 * field first.
 */
package com.ixrovo.sharemodule.common.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    BaseActivity activity;

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
