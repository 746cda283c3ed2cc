/*
 * Gives the signed-in user. DEFAULT reports nobody: id 0, and a null token, profile and info, with
 * UserType.DEFAULT.
 */
package com.ixrovo.healthmodulebridge.service;

import android.content.Context;

import com.ixrovo.healthmodulebridge.model.UserInfoInterface;

/**
 * The signed-in user.
 */
public interface UserInfoService {

    /**
     * Fallback: nobody is signed in.
     */
    UserInfoService DEFAULT = new UserInfoService() {
        @Override
        public Object getDefaultUserProfile(Context context) {
            return null;
        }

        @Override
        public long getUserId() {
            // 0 is the fallback's id for no user.
            return 0;
        }

        @Override
        public String getUserToken() {
            return null;
        }

        @Override
        public UserType getCurrentUserType(Context context) {
            return UserType.DEFAULT;
        }

        @Override
        public UserInfoInterface getUserInfo(Context context) {
            return null;
        }
    };

    /**
     * DEFAULT is the only user type.
     */
    enum UserType {
        DEFAULT
    }

    /**
     * Returns a plain Object, so callers must cast it to the profile type they expect.
     */
    Object getDefaultUserProfile(Context context);

    long getUserId();

    String getUserToken();

    UserType getCurrentUserType(Context context);

    UserInfoInterface getUserInfo(Context context);
}
