/*
 * Builds PermissionHelper's default dialogs with the suggestion dialog class. Both dialogs turn
 * the permission names into one item per permission type through items: request texts for the
 * dialog shown before asking, suggestion texts for the one shown after a refusal. The tip dialog
 * passes the caller's listener straight on, while the deny dialog wraps it so that the settings
 * page opens first.
 */
package com.ixrovo.android.base.utility.permission;

import android.content.Context;
import android.content.DialogInterface;

import com.ixrovo.android.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialogs PermissionHelper shows when the app sets none of its own: one line per permission
 * group, before asking and after a refusal.
 */
class DefaultPermissionInterface implements PermissionHelper.PermissionDialogInterface {

    @Override
    public void showPermissionTipDialog(Context context, String[] permRequests, DialogInterface.OnClickListener listener) {
        new PajkPermissionSuggestDialog(context)
                .setTitle(context.getString(R.string.support_perm_tip_title))
                .setSubTitle(context.getString(R.string.support_perm_tip_sub))
                .setMessage(items(context, permRequests, false))
                .setClickListener(listener)
                .show();
    }

    /**
     * Confirming opens the app's settings page, where the permissions can be turned on.
     */
    @Override
    public void showPermissionDenyDialog(final Context context, String mAppName, String[] permFail,
                                         final DialogInterface.OnClickListener listener) {
        new PajkPermissionSuggestDialog(context)
                .setTitle(context.getString(R.string.support_perm_deny_title))
                .setSubTitle(context.getString(R.string.support_perm_deny_sub, mAppName))
                .setMessage(items(context, permFail, true))
                .setButtonResId(android.R.string.cancel, R.string.support_perm_btn_settings)
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button opens settings. Every button, the positive one
                        // included, is then passed on to the caller's listener when there is one.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            PermissionHelper.openCurrentAppSetting(context);
                        }
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }
                })
                .show();
    }

    /**
     * One item per group, in the order the groups first appear; the dialog shows at most three.
     */
    private static PermissionItem[] items(Context context, String[] permissions, boolean failed) {
        // The list keeps the order in which types are first seen, and contains drops repeats; type
        // 0 is left out. For example, three permissions where the first two share a type give two
        // items, with that type first.
        List<Integer> tags = new ArrayList<>();
        // A null array gives an empty item array rather than failing.
        if (permissions != null) {
            for (String permission : permissions) {
                int tag = PermissionHelper.getPermissionType(permission);
                if (tag != 0 && !tags.contains(tag)) {
                    tags.add(tag);
                }
            }
        }
        PermissionItem[] items = new PermissionItem[tags.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = failed ? PermissionHelper.getPermissionSuggesttem(context, tags.get(i))
                    : PermissionHelper.getPermissionRequestItem(context, tags.get(i));
        }
        return items;
    }
}
