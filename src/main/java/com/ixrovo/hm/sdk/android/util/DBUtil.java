/*
 * A thin wrapper over DBManager. getDefaultUserProfile passes the context straight through and
 * returns its UserProfile unchanged.
 */
package com.ixrovo.hm.sdk.android.util;

import android.content.Context;

import com.ixrovo.hm.sdk.android.entity.UserProfile;
import com.pingan.db.DBManager;

/**
 * The health SDK's reads of the app's local database.
 */
public class DBUtil {

    /**
     * The stored profile of the signed-in user, or null when none is stored.
     */
    public static UserProfile getDefaultUserProfile(Context context) {
        return DBManager.getUserProfile(context);
    }
}
