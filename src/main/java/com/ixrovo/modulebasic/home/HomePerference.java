/*
 * Stores one home type string in a private preferences file of its own; the shown code only writes
 * it.
 */
package com.ixrovo.modulebasic.home;

import android.content.Context;

/**
 * Keeps the home page type that the server determined for a newly registered user.
 */
public class HomePerference {

    private static final String PREFS = "home_preference";
    private static final String KEY_HOME_TYPE = "main_home_type";

    /** Saves the determined home type ("determineResult" of firmiana.getDetermineInfo). */
    public static void saveHomeType(Context context, String homeType) {
        // apply() writes in the background without blocking the caller; a null homeType removes
        // the key.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_HOME_TYPE, homeType).apply();
    }
}
