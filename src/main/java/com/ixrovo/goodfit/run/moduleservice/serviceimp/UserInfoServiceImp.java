/*
 * Answers user queries for the bridge layer from two sources: profile data comes from DBUtil's
 * stored default profile, read anew on each call, while the user id and token come from the
 * MobileApiConfig singleton.
 */
package com.ixrovo.goodfit.run.moduleservice.serviceimp;

import android.content.Context;
import android.util.Log;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.healthmodulebridge.model.UserInfoInterface;
import com.ixrovo.healthmodulebridge.service.UserInfoService;
import com.ixrovo.hm.sdk.android.entity.UserProfile;
import com.ixrovo.hm.sdk.android.util.DBUtil;

public class UserInfoServiceImp implements UserInfoService {
    @Override
    public Object getDefaultUserProfile(Context context) {
        // Returns the same stored profile as getUserProfile, typed as Object as the interface
        // requires.
        return getUserProfile(context);
    }

    public UserProfile getUserProfile(Context context) {
        return DBUtil.getDefaultUserProfile(context);
    }

    @Override
    public long getUserId() {
        Log.w("dev","run UserInfoServiceImp.getUserId");
        return MobileApiConfig.GetInstant().getUserId();
    }

    @Override
    public String getUserToken() {
        return MobileApiConfig.GetInstant().getUserToken();
    }

    @Override
    public UserType getCurrentUserType(Context context) {
        // Always reports UserType.DEFAULT; the context is not used.
        return UserType.DEFAULT;
    }

    @Override
    public UserInfoInterface getUserInfo(Context context) {
        UserProfile userProfile = getUserProfile(context);
        // When no profile is stored the result is null rather than an empty wrapper, so callers
        // must check for null.
        return userProfile == null ? null : new UserInfoInterfaceImp(userProfile);
    }
}
