/*
 * Shared-preference store for the last login, kept in the last_user_info file. It holds the
 * account number, the area code, the avatar address and a password-login flag. Writers replace
 * null with an empty string. The many getters are aliases over the same three string keys, and
 * getLastUserKey joins the area code and the account number.
 */
package com.pingan.papd.ui.activities.login.logic;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.support.util.SharedPreferenceUtil;

/**
 * The account of the last login, kept on the device: its number (account), its area code
 * (region, e.g. "+86"), its avatar and whether it logged in with a password.
 */
public class LastUserInfoManager {
    private static final String FILE = "last_user_info";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_REGION = "region";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_PASSWORD_LOGIN = "password_login";

    /** Keeps the number and area code that just logged in. */
    public static void saveLastUserInfo(Context context, String account, String region) {
        // Storing "" rather than null means a later read sees an empty string for a missing value.
        SharedPreferenceUtil.putString(context, FILE, KEY_ACCOUNT, account == null ? "" : account);
        SharedPreferenceUtil.putString(context, FILE, KEY_REGION, region == null ? "" : region);
    }

    /** The last login was made with a code, not a password. */
    public static void clearPasswordLogin(Context context) {
        // Only false is ever written here; this class has no setter that turns the flag on.
        SharedPreferenceUtil.putBoolean(context, FILE, KEY_PASSWORD_LOGIN, false);
    }

    public static boolean isPasswordLogin(Context context) {
        return SharedPreferenceUtil.getBoolean(context, FILE, KEY_PASSWORD_LOGIN);
    }

    public static String getLastAccount(Context context) {
        return SharedPreferenceUtil.getString(context, FILE, KEY_ACCOUNT);
    }

    /**
     * getLastPhoneNumber and getLastLoginAccount both read the same account key.
     */
    public static String getLastPhoneNumber(Context context) {
        return getLastAccount(context);
    }

    public static String getLastLoginAccount(Context context) {
        return getLastAccount(context);
    }

    public static String getLastRegion(Context context) {
        return SharedPreferenceUtil.getString(context, FILE, KEY_REGION);
    }

    /**
     * getLastAreaCode and getLastCountryCode both read the same region key.
     */
    public static String getLastAreaCode(Context context) {
        return getLastRegion(context);
    }

    public static String getLastCountryCode(Context context) {
        return getLastRegion(context);
    }

    /** The user key of the last account: area code followed by the number. */
    public static String getLastUserKey(Context context) {
        // Plain string concatenation, so region "+86" with account "123" gives "+86123".
        return getLastRegion(context) + getLastAccount(context);
    }

    /** Whether a last account is known. */
    public static boolean hasLastAccount(Context context) {
        // Both null and "" count as no account.
        return !TextUtils.isEmpty(getLastAccount(context));
    }

    public static void saveAvatarUrl(Context context, String url) {
        SharedPreferenceUtil.putString(context, FILE, KEY_AVATAR, url == null ? "" : url);
    }

    public static String getLastAvatar(Context context) {
        return SharedPreferenceUtil.getString(context, FILE, KEY_AVATAR);
    }

    /** What the login screen shows of the last account (its avatar). */
    public static String getLastUserInfo(Context context) {
        // Despite its name, this returns only the avatar address.
        return getLastAvatar(context);
    }
}
