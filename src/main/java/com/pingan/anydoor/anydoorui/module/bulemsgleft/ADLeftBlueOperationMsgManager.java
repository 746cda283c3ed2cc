/*
 * Keeps the left screen's blue bar message config in step with the server by storing the last
 * update time in preferences. noteUpdate compares each time with the stored one, and only a
 * different non-empty time is written and reported as new. updateLeftBlueOperationMsg feeds it the
 * current ten-minute slot instead of a server time.
 */
package com.pingan.anydoor.anydoorui.module.bulemsgleft;

import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;

/**
 * The left screen blue bar operation messages.
 * The monitor notice hands it the server's update time; a time already applied is skipped.
 */
public class ADLeftBlueOperationMsgManager {
    private static final ADLeftBlueOperationMsgManager INSTANCE = new ADLeftBlueOperationMsgManager();
    private static final String KEY_TIME = "ADLeftBlueOperationMsgManager_update_time";

    public static ADLeftBlueOperationMsgManager getInstance() {
        return INSTANCE;
    }

    /** True when the time is new (and now noted), so the caller's config must be read again. */
    boolean noteUpdate(String updateTime) {
        // Without the SDK context nothing can be read or written, so nothing is noted; an empty
        // time is never stored.
        if (PAAnydoorInternal.getInstance().getContext() == null || TextUtils.isEmpty(updateTime)) {
            return false;
        }
        // The default "" means the first non-empty time is always new. Only equality counts, so an
        // older but different time is also taken as new.
        String last = PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(), KEY_TIME, "");
        if (updateTime.equals(last)) {
            return false;
        }
        // The time is stored before true is returned, so a second call with the same time returns
        // false.
        PreferencesUtils.putString(PAAnydoorInternal.getInstance().getContext(), KEY_TIME, updateTime);
        Logger.d("ADLeftBlueOperationMsgManager", "config changed at " + updateTime);
        return true;
    }

    /** The left screen asks again when it is shown (at most every ten minutes). */
    public void updateLeftBlueOperationMsg() {
        // 600000 ms is ten minutes. For example, every moment from 1200000 to 1799999 ms gives
        // "2", so only the first call in each slot is new.
        noteUpdate(String.valueOf(System.currentTimeMillis() / (10 * 60 * 1000)));
    }
}
