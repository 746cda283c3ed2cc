/*
 * One callback that carries the foreground flag plus the launcher whose icon holds the badge.
 */
package com.ixrovo.bricks2.infonotify.badge;

import android.content.Context;

import com.ixrovo.bricks2.infonotify.badge.model.LauncherInfo;

/**
 * Told when the app goes to the foreground or the background.
 */
public interface ISwitch {
    void onSwitch(Context context, boolean isInFront, LauncherInfo info);
}
