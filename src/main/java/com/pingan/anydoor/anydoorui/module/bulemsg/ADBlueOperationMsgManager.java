/*
 * Remembers in preferences the last update time given for the blue bar messages.
 * upDateBlueOperationInit passes the time to noteUpdate, which saves it only when it differs, so
 * the same time given twice is noted only once.
 */
package com.pingan.anydoor.anydoorui.module.bulemsg;

import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;

/**
 * The blue bar operation messages.
 * The monitor notice hands it the server's update time; a time already applied is skipped.
 */
public class ADBlueOperationMsgManager {
    private static final ADBlueOperationMsgManager INSTANCE = new ADBlueOperationMsgManager();
    private static final String KEY_TIME = "ADBlueOperationMsgManager_update_time";

    public static ADBlueOperationMsgManager getInstance() {
        return INSTANCE;
    }

    /** True when the time is new (and now noted), so the caller's config must be read again. */
    boolean noteUpdate(String updateTime) {
        // With no context or an empty time, nothing is saved and false is returned.
        if (PAAnydoorInternal.getInstance().getContext() == null || TextUtils.isEmpty(updateTime)) {
            return false;
        }
        String last = PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(), KEY_TIME, "");
        if (updateTime.equals(last)) {
            return false;
        }
        PreferencesUtils.putString(PAAnydoorInternal.getInstance().getContext(), KEY_TIME, updateTime);
        Logger.d("ADBlueOperationMsgManager", "config changed at " + updateTime);
        return true;
    }

    /** Clears nothing on start: the messages noted last time stay until a newer update time. */
    public void init() {
    }

    public void upDateBlueOperationInit(String updateTime) {
        // The returned flag is dropped here.
        noteUpdate(updateTime);
    }
}
