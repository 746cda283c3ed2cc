/*
 * Finishes the fragment's activity when clicked, if there is one; fragment must be set first.
 */
package com.pingan.papd.ui.fragments.tabs;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    BaseTabFragment fragment;

    @Override
    public void onClick(View v) {
        if (null != fragment.activity) {
            fragment.activity.finish();
        }
    }
}
