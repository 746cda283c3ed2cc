/*
 * Two null-and-empty tests on user data; neither reads anything but its argument.
 */
package com.ixrovo.modulebasic.user.common;

import android.text.TextUtils;

import com.ixrovo.modulebasic.user.model.UserInfo;

/** Checks of what the user has filled in. */
public class UserHelper {

    /** True when the profile still lacks the gender, so the user is asked for it first. */
    public static boolean isGenderMissing(UserInfo userInfo) {
        // A null profile also counts as missing, so a user whose profile was never fetched is
        // asked too.
        return userInfo == null || TextUtils.isEmpty(userInfo.gender);
    }

    /** True when the children's information (the "kids-info" property) has been given. */
    public static boolean hasKidsInfo(String kidsInfo) {
        return !TextUtils.isEmpty(kidsInfo);
    }
}
