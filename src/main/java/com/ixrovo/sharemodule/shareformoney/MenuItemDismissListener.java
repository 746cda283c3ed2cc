/*
 * Closes the fragment's menu popup on any item click, whatever the position; fragment must be
 * assigned before the first click.
 */
package com.ixrovo.sharemodule.shareformoney;

import android.view.View;
import android.widget.AdapterView;

class MenuItemDismissListener implements AdapterView.OnItemClickListener {
    PageBigImageFragment fragment;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.menuPopView != null) {
            fragment.menuPopView.dismiss();
        }
    }
}
