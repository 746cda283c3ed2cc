/*
 * A single callback, taking the context, an action name and its description, for logging
 * permission events.
 */
package com.ixrovo.android.base.utility.permission;

import android.content.Context;

/**
 * Records the permission events that PermissionHelper.onEvent reports.
 */
public interface IEventHelp {
    void onEvent(Context context, String action, String desc);
}
