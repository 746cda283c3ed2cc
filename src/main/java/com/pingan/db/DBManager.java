/*
 * Opens papd.db through DbUtils, and each getInstance call builds a new DBManager over
 * DbUtils.create. Who is signed in comes from MobileApiConfig, and the profile lookups match its
 * user id against the user_id column.
 */
package com.pingan.db;

import android.content.Context;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.hm.sdk.android.entity.UserProfile;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * The app's database (papd.db): the entities that the screens keep, and the signed-in user's
 * profile.
 */
public class DBManager {
    static final String DB_NAME = "papd.db";

    private final DbUtils db;

    private DBManager(DbUtils db) {
        this.db = db;
    }

    public static DbUtils getDbUtils(Context context) {
        return DbUtils.create(context, DB_NAME);
    }

    public static DBManager getInstance(Context context) {
        return new DBManager(getDbUtils(context));
    }

    /** Saves the entity; a user's profile takes the place of the one stored for the same user. */
    public void saveOrUpdate(Object entity) throws DbException {
        // A profile that arrives without the stored row's id would be inserted as a second row for
        // the same user; copying the stored id makes saveOrUpdate update that row instead.
        if (entity instanceof UserProfile) {
            UserProfile profile = (UserProfile) entity;
            UserProfile stored = db.findFirst(Selector.from(UserProfile.class).where("user_id", "=", profile.userId));
            if (stored != null) {
                profile.setId(stored.getId());
            }
        }
        db.saveOrUpdate(entity);
    }

    public static boolean isUserLoggedIn(Context context) {
        // Signed in means that MobileApiConfig does not ask for a login.
        return !MobileApiConfig.GetInstant().needLogin();
    }

    /** The stored profile of the signed-in user, or null. */
    public static UserProfile getUserProfile(Context context) {
        // Without a sign-in, no query is made.
        if (!isUserLoggedIn(context)) {
            return null;
        }
        try {
            return getDbUtils(context).findFirst(Selector.from(UserProfile.class)
                    .where("user_id", "=", MobileApiConfig.GetInstant().getUserId()));
        } catch (DbException e) {
            // A failed query reads the same as having no stored profile.
            return null;
        }
    }

    /** The signed-in user's doctor, as text; "" without a stored profile. */
    public static String getDoctorId(Context context) {
        UserProfile profile = getUserProfile(context);
        return profile == null ? "" : String.valueOf(profile.doctorId);
    }
}
