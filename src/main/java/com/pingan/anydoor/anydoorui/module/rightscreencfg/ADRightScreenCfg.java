/*
 * Watches the right screen settings' server update time and broadcasts a change event only when
 * that time differs from the one stored in preferences. noteUpdate does the check and storing, and
 * checkAndUpdateRightScreenCfg posts event 32 on a change.
 */
package com.pingan.anydoor.anydoorui.module.rightscreencfg;

import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;

/**
 * The right screen (folded plugin grid) settings.
 * The monitor notice hands it the server's update time; a time already applied is skipped.
 */
public class ADRightScreenCfg {
    private static final ADRightScreenCfg INSTANCE = new ADRightScreenCfg();
    private static final String KEY_TIME = "ADRightScreenCfg_update_time";

    public static ADRightScreenCfg getInstance() {
        return INSTANCE;
    }

    /** True when the time is new (and now noted), so the caller's config must be read again. */
    boolean noteUpdate(String updateTime) {
        // No SDK context, or a null or empty time, means no change, so no event follows.
        if (PAAnydoorInternal.getInstance().getContext() == null || TextUtils.isEmpty(updateTime)) {
            return false;
        }
        // Unset reads as "", so the first time always counts. Any different string counts, even an
        // older one.
        String last = PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(), KEY_TIME, "");
        if (updateTime.equals(last)) {
            return false;
        }
        // Stored first, so a repeated notice with the same time sends no second event.
        PreferencesUtils.putString(PAAnydoorInternal.getInstance().getContext(), KEY_TIME, updateTime);
        Logger.d("ADRightScreenCfg", "config changed at " + updateTime);
        return true;
    }

    public void checkAndUpdateRightScreenCfg(String updateTime) {
        // Event 32 goes out only for a new time, so its listeners reload only on real changes.
        if (noteUpdate(updateTime)) {
            com.pingan.anydoor.library.event.EventBus.getDefault().post(new com.pingan.anydoor.library.event.eventbus.PluginBusEvent(32, null));
        }
    }
}
