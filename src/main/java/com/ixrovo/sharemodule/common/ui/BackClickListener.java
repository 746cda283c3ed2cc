/*
 * A click listener that runs the activity's back handling; `activity` must be set before the first
 * click.
 */
package com.ixrovo.sharemodule.common.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    BaseActivity activity;

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
