/*
 * Tracks when the server last changed the blue bar switches. Each update time from the monitor
 * notice goes through noteUpdate, which compares it with the time stored in preferences. Only a
 * new non-empty time is saved and logged.
 */
package com.pingan.anydoor.anydoorui.module.buleswitch;

import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;

/**
 * The blue bar (info bar) switches.
 * The monitor notice hands it the server's update time; a time already applied is skipped.
 */
public class ADBlueSwitchManager {
    private static final ADBlueSwitchManager INSTANCE = new ADBlueSwitchManager();
    private static final String KEY_TIME = "ADBlueSwitchManager_update_time";

    public static ADBlueSwitchManager getInstance() {
        return INSTANCE;
    }

    /** True when the time is new (and now noted), so the caller's config must be read again. */
    boolean noteUpdate(String updateTime) {
        // With no SDK context, or a null or empty time, false is returned and nothing is stored.
        if (PAAnydoorInternal.getInstance().getContext() == null || TextUtils.isEmpty(updateTime)) {
            return false;
        }
        // Nothing stored yet reads as "", so the first real time counts as new. Any different
        // string counts, whether it is newer or older.
        String last = PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(), KEY_TIME, "");
        if (updateTime.equals(last)) {
            return false;
        }
        // The time is saved before true is returned, so the same time given again returns false.
        PreferencesUtils.putString(PAAnydoorInternal.getInstance().getContext(), KEY_TIME, updateTime);
        Logger.d("ADBlueSwitchManager", "config changed at " + updateTime);
        return true;
    }

    public void upDateBlueSwtichInit(String updateTime) {
        // Passes the time straight through; the result of noteUpdate is not used here.
        noteUpdate(updateTime);
    }
}
