/*
 * Holds the SDK master switch and its server update time in preferences behind one lazily built
 * singleton. isToggle reads the stored flag, and the request method stores the time and answers
 * through the callback at once.
 */
package com.pingan.anydoor.anydoorui.module.configure;

import android.content.Context;

import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;

/**
 * The SDK's master switch ("isOpen"): while it is off the frame's modules fetch no configs. It is
 * kept on the device; the monitor notice tells when the server changed it.
 */
public class AnyDoorToggle {
    private static final String KEY_OPEN = "anydoor_toggle_open";
    private static final String KEY_TIME = "anydoor_toggle_time";
    private static AnyDoorToggle instance;
    private final Context context;

    public interface CallbackResult {
        void success(String result);

        void fail();
    }

    private AnyDoorToggle(Context context) {
        // Only the application context is held, so the singleton does not pin an activity.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized AnyDoorToggle getInstance(Context context) {
        // A singleton built with a null context is replaced as soon as a call brings a real one.
        if (instance == null || instance.context == null) {
            instance = new AnyDoorToggle(context);
        }
        return instance;
    }

    public boolean isToggle() {
        // Counts as on when there is no context, or when the flag was never written (the default
        // is true).
        return context == null || PreferencesUtils.getBoolean(context, KEY_OPEN, true);
    }

    /** Notes the server's update time of the switch; a time already seen is answered at once. */
    public void requestAnyDoorToggleInfo(String updateTime, CallbackResult callback) {
        // Without a context fail is the only answer; a null callback is allowed.
        if (context == null) {
            if (callback != null) {
                callback.fail();
            }
            return;
        }
        PreferencesUtils.putString(context, KEY_TIME, updateTime);
        if (callback != null) {
            // The answer is the stored flag as "Y" or "N". The time just stored does not change
            // it.
            callback.success(isToggle() ? "Y" : "N");
        }
    }
}
