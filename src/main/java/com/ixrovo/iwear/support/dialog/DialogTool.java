/*
 * Builds an upgrade popup for the given activity and data, attaches the caller's click listener,
 * and shows it at the bottom of the activity's window.
 */
package com.ixrovo.iwear.support.dialog;

import android.view.View;

import com.ixrovo.iwear.support.framework.activity.BaseActivity;
import com.ixrovo.iwear.support.network.UpgradeData;

/**
 * Dialog 外观输出管理
 */

public class DialogTool {

    public static void show(BaseActivity activity, UpgradeData upgradeData, View.OnClickListener actionListener) {
        UpgradeDialog dialog = new UpgradeDialog(activity, upgradeData);
        dialog.setActionListener(actionListener);
        dialog.show2();
    }

}
