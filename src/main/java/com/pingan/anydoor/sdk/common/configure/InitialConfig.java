/*
 * Keeps the server's function switches in memory and in the settings file. setSwitchsAndSave
 * replaces the text and writes it out when a context exists. getSwitch loads the text from the
 * settings on first use and answers by position, and a switch counts as on only when its character
 * is exactly '1'.
 */
package com.pingan.anydoor.sdk.common.configure;

import android.content.Context;

import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;

/**
 * The server's function switches: a text of '0'/'1', one place per switch number (place 1 is the
 * first character), kept in the settings.
 */
public class InitialConfig {
    private static final String KEY = "anydoor_switchs";
    private static final InitialConfig INSTANCE = new InitialConfig();
    private String switchs;

    public static InitialConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void setSwitchsAndSave(String value) {
        // null is stored as "", so every switch then reads off.
        switchs = value == null ? "" : value;
        Context context = PAAnydoorInternal.getInstance().getContext();
        if (context != null) {
            PreferencesUtils.putString(context, KEY, switchs);
        }
    }

    public synchronized boolean getSwitch(int index) {
        // The text is loaded only once; after that, even an empty text is not re-read from the
        // settings.
        if (switchs == null) {
            Context context = PAAnydoorInternal.getInstance().getContext();
            switchs = context == null ? "" : PreferencesUtils.getString(context, KEY, "");
        }
        // For "0110", switches 2 and 3 are on and switch 1 is off. Switches 0 and 5 are off
        // because they fall outside 1..length.
        return index >= 1 && index <= switchs.length() && switchs.charAt(index - 1) == '1';
    }
}
