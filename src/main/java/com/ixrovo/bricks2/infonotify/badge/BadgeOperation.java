/*
 * Contract for setting or clearing one launcher's badge: init takes the launcher class name and
 * returns a flag, then show and remove act through a LauncherInfo.
 */
package com.ixrovo.bricks2.infonotify.badge;

import android.content.Context;

import com.ixrovo.bricks2.infonotify.badge.model.LauncherInfo;

/**
 * Sets or clears the number on the app's launcher icon for one kind of launcher.
 */
public interface BadgeOperation {
    boolean init(Context context, String launcherClassName);

    void show(Context context, LauncherInfo info, int badgeCount);

    void remove(Context context, LauncherInfo info);
}
