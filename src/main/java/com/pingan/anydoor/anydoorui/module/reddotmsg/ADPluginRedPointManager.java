/*
 * Decides whether red dot data should be asked for again, by storing a key in preferences and
 * comparing each new key with it. updateRedPointMsg builds the key from the screen name and the
 * current ten-minute slot. One stored key serves every screen.
 */
package com.pingan.anydoor.anydoorui.module.reddotmsg;

import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;

/**
 * The plugins red dots.
 * The monitor notice hands it the server's update time; a time already applied is skipped.
 */
public class ADPluginRedPointManager {
    private static final ADPluginRedPointManager INSTANCE = new ADPluginRedPointManager();
    private static final String KEY_TIME = "ADPluginRedPointManager_update_time";

    public static ADPluginRedPointManager getInstance() {
        return INSTANCE;
    }

    /** True when the time is new (and now noted), so the caller's config must be read again. */
    boolean noteUpdate(String updateTime) {
        // With no SDK context or an empty key, false is returned and nothing is written.
        if (PAAnydoorInternal.getInstance().getContext() == null || TextUtils.isEmpty(updateTime)) {
            return false;
        }
        // Empty when never stored, so the first key is always new.
        String last = PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(), KEY_TIME, "");
        if (updateTime.equals(last)) {
            return false;
        }
        // The new key replaces the old one before true is returned.
        PreferencesUtils.putString(PAAnydoorInternal.getInstance().getContext(), KEY_TIME, updateTime);
        Logger.d("ADPluginRedPointManager", "config changed at " + updateTime);
        return true;
    }

    /** Asks for the red dots of a screen ("left"); the dots already shown stay. */
    public void updateRedPointMsg(String screen) {
        // The key is the screen name followed by the ten-minute slot, for example "left" plus 2
        // gives "left2". A second call in the same slot is not new, but a call for another screen
        // overwrites the shared key.
        noteUpdate(screen + System.currentTimeMillis() / (10 * 60 * 1000));
    }
}
