/*
 * A click listener whose onClick ignores every click.
 */
package com.pingan.papd.ui.activities.discover;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {

    }
}
