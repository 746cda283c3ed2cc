/*
 * Reads the current user's id and token from MobileApiConfig and the user's stored profile from
 * the local database. getImgUrl and getNickName load the profile on first use and keep it in
 * cachedProfile, so later calls on the same instance reuse it. A failed load leaves the cache
 * null, and the next call tries again.
 */
package com.pingan.papd.medrn.impl.user;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.framework.Components.BSBaseApplication;
import com.ixrovo.hm.sdk.android.entity.UserProfile;
import com.pingan.db.DBManager;

public class UserInfoWrapper {

    /**
     * Stays null until a profile is found; while it is null, both getters return an empty string.
     */
    private UserProfile cachedProfile = null;

    public long getUserId() {
        return MobileApiConfig.GetInstant().getUserId();
    }

    public String getUserToken() {
        return MobileApiConfig.GetInstant().getUserToken();
    }
    
    /**
     * get img url of current user
     */
    public String getImgUrl() {
        if (cachedProfile == null) {
            cachedProfile = loadUserProfile();
        }
        if (cachedProfile == null) {
            return "";
        }
        return cachedProfile.imgUrl;
    }
    
    public String getNickName() {
        if (cachedProfile == null) {
            cachedProfile = loadUserProfile();
        }
    	if (cachedProfile == null) {
            return "";
        }
        String nick = cachedProfile.nick;
        // A null or empty nick falls back to the profile title.
        if (!TextUtils.isEmpty(nick)) {
            return nick;
        }
        return cachedProfile.title;
    }

    /**
     * Reads the stored profile of the current user, or null if the query fails.
     */
    public UserProfile loadUserProfile() {
        Context context = BSBaseApplication.getContext();
        try {
            // Matches the user_id column against the current id from getUserId and returns the
            // first matching row.
            return DBManager.getDbUtils(context).findFirst(Selector.from(UserProfile.class)
                    .where(WhereBuilder.b()).and("user_id", "=", getUserId()));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

}
